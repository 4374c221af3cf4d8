/*
 * Checked exception whose constructor sets a fixed store-not-found message.
 */
package com.pelnoria.aboutUs;

public class StoreNotFoundException extends Exception {
	        public StoreNotFoundException(){
	        	super("Store not Found in Acme id list");
	        }		
 }

/*
 * Thrown by the getters for the return and cancel URLs while either URL is unset.
 */
package com.pelnoria.paypal;

public class URLNotSetException extends Exception{

	private static final long serialVersionUID = -1711543022079954507L;
	
		public URLNotSetException(){
			super("Return or Cancel URL not Set!");
		}
	
}

/*
 * Holder for one feed entry, with info starting empty for appending.
 */
package com.pelnoria.aboutUs;

public class ApplObject {

	public String name, version, url,icon, link; 
	public String info="";
	
}

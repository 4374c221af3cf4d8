/*
 * Thrown when GetServerUrl is called before any server URL was set.
 */
package com.pelnoria.paypal;

public class ServerUrlNotFoundException extends Exception{

	
	private static final long serialVersionUID = 270035964118876326L;

	public ServerUrlNotFoundException() {
		
		super("Server URL Constant Has Not Been Initialized");
		
	}

	
	
}

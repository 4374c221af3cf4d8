/*
 * A checked exception that carries only the message its caller passes in.
 */
package com.pelnoria.paypal;

public class SetCheckoutException extends Exception {

	private static final long serialVersionUID = -3759854041748520595L;

	public SetCheckoutException(String msg) {
		super(msg);
	}

	
}

/*
 * Checked exception that carries an ExpiringPathCache as its reason.
 */
package com.lanladex.obfuscated;

public class WrappedException2 extends Exception {

	final ExpiringPathCache reason;

	public WrappedException2(ExpiringPathCache reason) {
		this.reason = reason;
	}

}

/*
 * Completes this future with the boolean value received by visitFlag.
 */
package com.lanladex.obfuscated;

class SwitchWrapper extends FutureResult implements FlagVisitor {

	public void visitFlag(boolean newValue) {
		super.complete(newValue);
	}
}

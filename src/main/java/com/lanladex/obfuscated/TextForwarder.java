// PasswordRecoveryService.sendRecovery needs it: the handler of a recovery request that it waits on for the returned ticket text.
package com.lanladex.obfuscated;

/**
 * Completes with the text of the reply (StringConsumer.accept); failures reach the waiter through
 * FutureResult.
 */
class TextForwarder extends FutureResult implements StringConsumer {

	final PasswordRecoveryService owner;

	TextForwarder(PasswordRecoveryService owner) {
		this.owner = owner;
	}

	public void accept(String text) {
		super.complete(text);
	}
}

/*
 * Each method wraps its arguments in a message and sends it through the inherited target. The
 * given handler serves as the reply listener: signatures go as a StateSnapshot, and a hash with a
 * length goes as a KeyIntMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class ElementOperationHandler extends BaseWrapper implements Callback2 {

	public ElementOperationHandler(final ErrorDialogModel model) {
		super(model);
	}

	public void handle(final StartListener handler, final Message1500 message, final Signature m, final Signature p) {
		target.send(new StateSnapshot(message, m, p), handler);
	}

	public void sendPosition(final KeyPairListener handler, final ElementKey hash, final int length) {
		target.send(new KeyIntMessage(hash, length), handler);
	}
}

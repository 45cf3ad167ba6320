package com.lanladex.obfuscated;

/**
 * Handler of a running send: it is told of the receiver's jumps, acks and errors, and of the end
 * of the transfer.
 */
public interface ImportListener extends RangeCursor {

	void handleChange(JumpInstruction2 jump);

	void handleResult(AbortEvent end);

	void handleEvent(ArrivalRecord ack);

	void handleError(String message);
}

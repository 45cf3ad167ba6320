package com.lanladex.obfuscated;

/**
 * Base of the request senders: holds the channel that every request is sent through, with the
 * listener that receives its reply.
 */
public abstract class BaseWrapper {

	protected final ErrorDialogModel target;

	public BaseWrapper(ErrorDialogModel target) {
		this.target = target;
	}

	/**
	 * Resets the state of the channel, so the sender keeps nothing from an earlier run.
	 */
	public void resetState() {
		target.resetState();
	}
}

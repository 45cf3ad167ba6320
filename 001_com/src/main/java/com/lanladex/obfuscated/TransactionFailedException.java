package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

/**
 * A transaction that could not be carried out.
 */
public class TransactionFailedException extends TransactionExecutionException {

	public TransactionFailedException() {
		super();
	}

	public TransactionFailedException(String message) {
		super(message);
	}

	public TransactionFailedException(Throwable cause) {
		super(cause);
	}

	/**
	 * Fixed type code identifying this exception kind.
	 */
	@Override
	public short getType() {
		return 1830;
	}
}

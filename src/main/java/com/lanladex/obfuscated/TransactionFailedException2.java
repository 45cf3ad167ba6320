/*
 * A transaction execution exception that always reports the fixed type code 1832 and offers
 * no-argument, message and cause constructors.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

public class TransactionFailedException2 extends TransactionExecutionException {

	public TransactionFailedException2() {
		super();
	}

	public TransactionFailedException2(String message) {
		super(message);
	}

	public TransactionFailedException2(Throwable wrapped) {
		super(wrapped);
	}
	
	@Override
	public short getType() {
		return 1832;
	}
}

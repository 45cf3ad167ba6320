package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.GenericSerializableException;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

/**
 * Chain of exception handlers. Handlers are appended to the chain one behind
 * the other, and each is asked in turn to create an object for an error code.
 * The method readException reads the exception at the current buffer position
 * using the first handler in the chain that can handle the error code.
 */
public abstract class ExceptionChain {

	/**
	 * Only a single node with no successor may be appended. A node of the same class as this one
	 * is dropped silently.
	 */
	public synchronized void chain(ExceptionChain chain) {
		assert chain.next == null;
		if (chain.getClass() != this.getClass()) {

			if (next == null)
				next = chain;
			else
				next.chain(chain);
		}
	}

	public final BinaryObject findHandler(short errorCode) {
		ExceptionChain e = this;
		while (e != null) {
			BinaryObject ret = e.createHandler(errorCode);
			if (ret != null)
				return ret;
			e = e.next;
		}
		// When no handler knows the code, a generic exception carrying it is returned.
		return new GenericSerializableException(errorCode);
	}

	protected abstract BinaryObject createHandler(short errorCode);

	private ExceptionChain next;

	public SerializableException readException(ByteBuffer respBuffer) {
		// The error code is peeked without moving the position, so readValues still reads it with
		// the rest.
		short errorCode = respBuffer.getShort(respBuffer.position());
		BinaryObject handler = findHandler(errorCode);
		// A handler that is not a SerializableException still yields a plain one, which reads the
		// buffer's contents.
		SerializableException e = handler instanceof SerializableException ? (SerializableException) handler
				: new SerializableException();
		e.readValues(respBuffer);
		return e;
	}
}

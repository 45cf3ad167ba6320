package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * A one-shot latch for a single reply: the first completion, failure or connection error that is
 * not suppressed releases every thread blocked in awaitResult.
 */
public class FutureResult implements TransferListener2 {
	private boolean done = false;
	private Object result;
	private boolean suppressNotify = false;
	private SerializableException failure;
	private ConnectionException connectionError;

	public void onPacketStart(PacketHeader loop, PartitioningKey key, boolean inQueue) {
		suppressNotify = inQueue;
	}

	public synchronized void onSerializableError(SerializableException failure) {
		this.failure = failure;
		notifyWaiters();
	}

	public synchronized void onConnectionError(ConnectionException error) {
		connectionError = error;
		notifyWaiters();
	}

	public void completeEmpty() {
		complete(null);
	}

	public synchronized void complete(Object result) {
		this.result = result;
		notifyWaiters();
	}

	/**
	 * While suppressNotify is set, outcomes are still recorded but done stays false and no waiter
	 * wakes, so a later call with the flag cleared is needed to release them.
	 */
	private synchronized void notifyWaiters() {
		if (!suppressNotify) {
			done = true;
			notifyAll();
		}
	}

	public Object get() {
		try {
			return awaitResult();
		} catch (Exception e) {
			// awaitResult passes failures on without declaring them
			if (e instanceof SerializableException)
				throw new RuntimeException(e);
			throw e;
		}
	}

	public synchronized Object awaitResult() {
		try {
			// Looping guards against spurious wakeups; wait releases this monitor, which is why
			// awaitResult must be synchronized.
			while (!isDone())
				wait();

			return readResult();
		} catch (Throwable t) {
			// Checked failures from readResult leave undeclared through sneakyThrow; the cast to
			// RuntimeException never takes effect at run time.
			throw FutureResult.<RuntimeException>sneakyThrow(t);
		}
	}

	/** Waits like awaitResult, declaring the serializable failure it passes on. */
	public Object getResult() throws SerializableException {
		return awaitResult();
	}

	/** Waits like awaitResult; a failure gives null. */
	public Object getResultOrNull() {
		try {
			return getResult();
		} catch (SerializableException e) {
			return null;
		}
	}

	private Object readResult() throws ConnectionException, SerializableException {
		// A connection error outranks a serializable failure when both were recorded.
		if (connectionError != null)
			throw connectionError.rethrow();
		if (failure != null)
			throw failure.rethrow();
		return result;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isSuccess() {
		// False before completion even when no error has been recorded yet.
		return isDone() && failure == null && connectionError == null;
	}

	public Exception getProblem() {
		return failure == null ? connectionError : failure;
	}

	@Override
	public void onPacketEnd(boolean b) {

	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * A runtime exception that is sent to the remote side. Wrapping a throwable copies its cause chain
 * into copies that keep each message and stack trace. A cause that looks like a connection failure
 * gets a CONNECTIONPROBLEM prefix in the message. toBytes writes the exception as Java
 * serialization bytes into a ByteBuffer.
 */
package com.lanladex.common.rmi.exception;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.obfuscated.CopyableException;
import com.lanladex.obfuscated.ByteSerializable;
import com.lanladex.rmi.exception.LocalConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;

public class RemoteException extends RuntimeException implements ByteSerializable {

	public short sequenceNumber;

	public RemoteException(Throwable wrapped) {
		// toString keeps both the wrapped class name and its message.
		this(wrapped.toString(), wrapped);
	}

	public RemoteException(String s) {
		super(s);
	}

	private RemoteException(String message,Throwable wrapped) {
		// Both helpers are static because they run inside the super call, before the instance
		// exists.
		super(getMessage(message, wrapped), filterExceptions(wrapped));
		assert !(wrapped instanceof RemoteException) : "wrapped was instance of " + wrapped.getClass();
		assert wrapped != null;
		// Sets the interrupt flag again, since the InterruptedException itself is turned into an
		// unchecked exception here.
		if (wrapped instanceof InterruptedException) Thread.currentThread().interrupt(); 
	}

	private static String getMessage(String message, Throwable wrapped) {
		// A message that passes the check gains the CONNECTIONPROBLEM prefix, which
		// guessIsConnectionProblem finds again later by substring. A null message otherwise
		// becomes "no message".
		if (guessIsConnectionProblem(wrapped,message)) {
			return "CONNECTIONPROBLEM " + message;
		}
		return message != null ? message : "no message";
	}

	/**
	 * Rebuilds the cause chain recursively and stops at a null cause. A CopyableException copies
	 * itself without its cause; any other throwable becomes a plain Exception with only its
	 * message.
	 */
	private static Throwable filterExceptions(Throwable wrapped) {
		if (wrapped != null) {
			Throwable copy;
			if (wrapped instanceof CopyableException) {
				copy = ((CopyableException)wrapped).createCopyWithoutCause();
			} else {
				copy = new Exception(wrapped.getMessage());
			}
			copy.setStackTrace(wrapped.getStackTrace());
			copy.initCause(filterExceptions(wrapped.getCause()));
			return copy;
		} else {
			return null;
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			try {
				// Serializes the whole object, including the copied cause chain, and appends the
				// raw bytes with no length prefix.
				objectOutputStream.writeObject(this);
			} catch (NotSerializableException e) {
				// Fall back to an exception with the same message, to make sure the exception gets delivered.
				objectOutputStream.writeObject(new RemoteException("Not serializable: " + getMessage()));
			} finally {
				objectOutputStream.close();
			}
			out.put(byteArrayOutputStream.toByteArray());
		} catch (IOException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	public boolean isTreatAsConnectionProblem() {
		// A cause that was not copyable is now a plain Exception, so for it only the
		// CONNECTIONPROBLEM prefix added at construction carries the verdict.
		return guessIsConnectionProblem(getCause(), getMessage());
	}
	
	/**
	 * Guesses from the cause and the message whether the exception indicates a connection problem.
	 */
	private static boolean guessIsConnectionProblem(Throwable cause, String message) {
		// Interrupt, closed-channel, ThreadDeath and local-connection causes always count. A
		// SerializableException counts only when it reports a connection problem.
		if (cause instanceof InterruptedException) {
			return true;
		}
		if (cause instanceof ClosedByInterruptException) {
			return true;
		}
		if (cause instanceof ClosedChannelException) {
			return true;
		}
		if (cause instanceof java.lang.ThreadDeath) {
			return true;
		}
		if (cause instanceof LocalConnectionException) {
			return true;
		}
		if (cause instanceof SerializableException && ((SerializableException)cause).isConnectionProblem()) {
			return true;
		}
		// Otherwise the message is searched for fixed markers, including the prefix this class
		// adds itself.
		if (message != null) {
			if (message.contains("CONNECTIONPROBLEM")
					||message.contains("DbState.CLOSED")
					||message.contains("non-open Environment")
					||message.contains("Lock expired")) {
				return true;
			}

		}
		return false;
	}

}

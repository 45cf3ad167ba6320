package com.lanladex.rmi.exception;

import com.lanladex.obfuscated.BinaryCodec;
import com.lanladex.obfuscated.BinaryObject;
import com.lanladex.obfuscated.ExceptionChain;
import com.lanladex.obfuscated.RmiExceptionFactory;
import com.lanladex.rmi.protocol.InvalidChecksumException;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** An exception that can be written to and read from a {@link ByteBuffer}, including its message, stack trace and cause.
 * Subclass data is transferred through {@link #writeCustom(ByteBuffer)} and {@link #readCustom(ByteBuffer, int)}. */
@SuppressWarnings("serial")
public class SerializableException extends Exception implements BinaryObject, Cloneable {
	private static final Logger log = LoggerFactory.getLogger(SerializableException.class);

	public static final ExceptionChain serializer = new RmiExceptionFactory();

	private String message;
	private boolean connectionProblem;

	public SerializableException(){
		super();
	}

	public SerializableException(String msg) {
		super();
		this.message = msg;
	}

	public SerializableException(String message, Throwable cause) {
		// Whether this is a connection problem is guessed from the cause.
		this(message, guessIsConnectionProblem(cause), cause);
	}

	/** Sets connectionProblem explicitly instead of guessing it from the cause. */
	public SerializableException(String message, boolean connectionProblem, Throwable cause) {
		super(null, cause);
		this.message = message;
		this.connectionProblem = connectionProblem;
	}

	public SerializableException(Throwable cause) {
		this(cause == null ? null : cause.getMessage(), cause);
	}

	public static SerializableException wrap(Throwable t) {
	 	if(t instanceof SerializableException) {
        return ((SerializableException)t).rethrow();
      }
		return new SerializableException(t);
	}

	/** Returns the cause if it is a serializable exception, otherwise wraps it in a new serializable exception. */
	private SerializableException getSerializableCause() {
		if (getCause() == this || getCause() == null) {
			return null;
		} else if (getCause() instanceof SerializableException) {
			return (SerializableException)getCause();
		}
		SerializableException result = new SerializableException(getCause().getClass().getSimpleName() + ": " + getCause().getMessage(), guessIsConnectionProblem(getCause()), getCause().getCause());
		result.setStackTrace(getCause().getStackTrace());
		return result;
	}

	/** Returns a rethrowable copy of this object. */
	public SerializableException rethrow() {
		// The copy is a fresh instance of the same type, and the original becomes its cause.
		SerializableException copy = (SerializableException) serializer.findHandler(getType());
		assert copy != null : "factory not properly registered";
		assert copy.getType() == getType() : copy.getType() + ", " + getType();
		copy.connectionProblem = connectionProblem;
		copy.message = message;
		copy.initCause(this);
		copyCustomTo(copy);
		return copy;
	}

	private void copyCustomTo(SerializableException copy) {
		// Starts at 16 bytes and grows eightfold each time writeCustom overflows, e.g. 16, 128,
		// 1024, until the custom data fits.
		ByteBuffer data = ByteBuffer.allocate(16);
		while (true) {
			try {
				writeCustom(data);
				data.flip();
				copy.readCustom(data, data.remaining());
				return;
			} catch (BufferOverflowException e) {
				// writeCustom starts again from the beginning in the larger buffer.
				data = ByteBuffer.allocate(8 * data.capacity());
			}
		}
	}

	@Override
	public String getMessage() {
		// Without its own message this falls back to the cause's message, and without a cause to
		// an empty string.
		if (message != null) {
			return message;
		} else if (getCause() != null) {
			return getCause().getMessage();
		}
		return "";
	}

	/** Does this represent a connection problem, i.e. is it likely better to just retry at another time? */
	public boolean isConnectionProblem() {
		// An explicit flag wins; a self-referencing or missing cause stops the search through the
		// chain.
		if (connectionProblem || (this == getCause()) || getCause() == null) {
			return connectionProblem;
		} else if (getCause() instanceof SerializableException) {
			return ((SerializableException)getCause()).isConnectionProblem();
		}
		return guessIsConnectionProblem(getCause());
	}

	/** The type of this exception.
	 * Change this in all subclasses. */
	public short getType() {
		return -1;
	}

	/** Reads the custom data of this exception from the given buffer.
	 * Subclasses with custom data override this. */
	protected void readCustom(ByteBuffer buffer, int customSize) {
	}
	/** Writes the custom data of this exception into the given buffer.
	 * Subclasses with custom data override this. */
	protected void writeCustom(ByteBuffer buffer) {
	}

	public final void toBytes(ByteBuffer buffer) {
		// Layout: type, flags (1 = cause, 2 = message, 4 = connection problem), message, stack
		// trace, cause, then the size-prefixed custom data.
		buffer.putShort(getType());
		byte flags = 0;
		SerializableException cause = getSerializableCause();
		if (getCause() != null) {
			flags |= 1;
		}
		if (message != null) {
			flags |= 2;
		}
		if (connectionProblem) {
			flags |= 4;
		}
		buffer.put(flags);
		if (message != null) {
			BinaryCodec.writeUtf8String(message, buffer);
		}
		StackTraceElement[] stackTrace = getStackTrace();
		// The count is cast to short; readValues reads it back as unsigned, up to 65535 frames.
		buffer.putShort((short) stackTrace.length);
		for (int i=0; i<stackTrace.length; i++) {
			BinaryCodec.writeUtf8String(stackTrace[i].getClassName(), buffer);
			BinaryCodec.writeUtf8String(stackTrace[i].getMethodName(), buffer);
			BinaryCodec.writeUtf8String(stackTrace[i].getFileName(), buffer);
			buffer.putInt(stackTrace[i].getLineNumber());
		}
		// The cause is written recursively, so the whole chain ends up in one buffer.
		if (cause != null) {
			cause.toBytes(buffer);
		}
		// Write the size of the custom data before actually that data. This is to support the creation of partial objects from a buffer.
		int sizePos = buffer.position();
		// Placeholder for the size, filled in once the custom data has been written; the size
		// counts its own 4 bytes.
		buffer.putInt(0);
		writeCustom(buffer);
		buffer.putInt(sizePos, buffer.position()-sizePos);
	}
	public final void readValues(ByteBuffer buffer) {
		short type = buffer.getShort();
		// A type mismatch is only logged; reading goes on with this object's own layout.
		if(type != getType()){
			log.warn("Exception of type " + type + " not found, falling back to generic SerializableException");
		}
		byte flags = buffer.get();
		if ((flags & 2) == 2) {
			message = BinaryCodec.readUtf8String(buffer);
		}
		connectionProblem = ((flags & 4) == 4);
		StackTraceElement[] stackTrace = new StackTraceElement[buffer.getShort() & 0xFFFF];
		for (int i=0; i<stackTrace.length; i++) {
			String className = BinaryCodec.readUtf8String(buffer);
			String methodName = BinaryCodec.readUtf8String(buffer);
			String fileName = BinaryCodec.readUtf8String(buffer);
			int lineNumber = buffer.getInt();
			stackTrace[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
		}
		setStackTrace(stackTrace);
		if ((flags & 1) == 1) {
			// The cause is built through the factory, which reads its own type and data from the
			// buffer.
			initCause(createFromData(buffer));
		}
		// Get the size of the custom data. This is to support the creation of partial objects from a buffer.
		int dataPos = buffer.position();
		int oldLimit = buffer.limit();
		int dataSize = buffer.getInt();
		// The size must be at least 4, for the size field itself, and must fit in the remaining
		// bytes; otherwise this throws BufferUnderflowException.
		if (dataSize < 4 || dataSize > oldLimit - dataPos) {
			throw new BufferUnderflowException();
		}
		// The limit confines readCustom to this exception's custom data; the position is then
		// moved past it even if readCustom read less.
		buffer.limit(dataPos+dataSize);
		readCustom(buffer, dataSize-4);
		assert buffer.position() == dataPos+dataSize;
		buffer.position(dataPos+dataSize);
		// The caller's limit is restored so the rest of the buffer can be read.
		buffer.limit(oldLimit);
	}

	/** Creates a SerializableException from the given byte buffer. */
	public static SerializableException createFromData(ByteBuffer buffer) {
		return serializer.readException(buffer);
	}

	/**
	 * Returns true if a throwable should be viewed as an indication that the commands that caused the exception should be retried.
	 */
	private static boolean guessIsConnectionProblem(Throwable t) {
		if (t == null) {
			return false;
		}
		// check all the conditions under which an exception is most likely better to just retry at another time.
		String msg = t.getMessage();
		// Interrupts, closed channels, checksum failures and connection exceptions count as
		// transient problems worth retrying.
		if (t instanceof InterruptedException || t instanceof ClosedByInterruptException
				|| t instanceof ClosedChannelException|| t instanceof ThreadDeath
				|| t instanceof LocalConnectionException || t instanceof InvalidChecksumException
				|| t instanceof ConnectionException) {
			return true;
		} else if (msg != null && (msg.contains("DbState.CLOSED")
                || msg.contains("non-open Environment")
                || msg.contains("Lock expired")
				|| msg.contains("A transaction was not supplied when opening"))) {
			return true;
		} else if (msg != null) {
			return false;
		}
		// recurse if no message and not a recursive loop
		if (t != t.getCause()) {
			return guessIsConnectionProblem(t.getCause());
		} else {
			return false;
		}
	}
}

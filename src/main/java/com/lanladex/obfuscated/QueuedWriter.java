/*
 * Drains a shared message queue into a socket, encoding one message at a time into a reusable
 * buffer. Each writeTo call does one step: it writes what is left in the buffer, or, once the
 * buffer is empty, takes and encodes the next message. Callers therefore loop while hasMoreData is
 * true. The lock passed in guards the removal from the queue.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Queue;

/**
 * 
 * QueuedWriter takes Messages from a queue and writes them in the form of
 * ByteBuffers into a SocketChannel
 * 
 */
public class QueuedWriter {

	/*
	 * Message queue
	 */
	private final Queue queue;

	private final Object lock;

	/*
	 * ByteBuffer access
	 */
	private ByteBuffer buffer;

	private final MessageEncoder encoder;

	public QueuedWriter(Object lock, Queue queue, MessageEncoder encoder) {
		this.queue= queue;
		this.lock= lock;
		this.encoder= encoder;
		allocateBuffer(100);
	}

	public boolean hasMoreData() {
		// Data remains while a message waits or the buffer still holds unsent bytes.
		if (queue.isEmpty() && !buffer.hasRemaining()) {
			return false;
		} else {
			return true;
		}
	}

	final public void writeTo(SocketChannel sc) throws IOException {
		assert (hasMoreData());
		// A call that loads a message does not write; the next call sends it.
		if (buffer.hasRemaining()) {
			writeBuffer(sc);
		} else {
			drainNext();
		}

	}

	private final void drainNext() {
		// buffer fully sent: take the next Message and load buffer with content
		RmiMessage msg= null;
		synchronized (lock) {
			// Queue.remove throws when the queue is empty, so this relies on the caller having
			// checked hasMoreData.
			msg= (RmiMessage)queue.remove();
		}

		fillBuffer(msg);
	}

	private void writeBuffer(SocketChannel sc) throws IOException {
		int bytes= sc.write(buffer);
		// The byte count written, which may be zero, is reported to the default handler when one
		// is set.
		if (AbstractConnectionThread.defaultHandler != null)
			AbstractConnectionThread.defaultHandler.onValueCleared(bytes);
	}

	protected void encodeInto(RmiMessage message, ByteBuffer buffer) {
		encoder.encode(message, buffer);
		// Flipping sets the position to 0 and the limit to the encoded length, ready for writing.
		buffer.flip();
	}

	private void fillBuffer(RmiMessage msg) {
		while (true) {
			try {
				this.buffer.clear();
				encodeInto(msg, buffer);
				break;
			} catch (BufferOverflowException e) {
				// On overflow the buffer grows and encoding restarts: up to 50 MB it quadruples,
				// beyond that it doubles. Starting from 100 bytes, that gives 400, then 1600.
				allocateBuffer((buffer.capacity() > 50 * 1024 * 1024 ? buffer.capacity() * 2 : buffer.capacity() * 2 * 2));
			}
		}
	}

	private void allocateBuffer(int newSize) {
		this.buffer= ByteBuffer.allocate(newSize);

		// A limit of 0 makes a fresh buffer look fully sent to hasMoreData and writeTo.
		this.buffer.limit(0);
	}

}

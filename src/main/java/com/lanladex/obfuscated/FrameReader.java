package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Reads the frames a connection receives, the counterpart of {@link LengthPrefixEncoder}: a 4-byte
 * length, then the payload. Each payload is turned into a message by the connection thread and
 * handed to the handler of the call it answers.
 */
public class FrameReader {

    private final AbstractConnectionThread thread;

    private ByteBuffer buffer;

    /** True while the length header is being read, false while the payload is. */
    private boolean atHeader;

    public FrameReader(AbstractConnectionThread thread) {
        this.thread = thread;
        this.buffer = ByteBuffer.allocate(100);
        expectHeader();
    }

    /**
     * True while the reader takes bytes, that is while the connection thread waits for replies.
     */
    public boolean isDone() {
        return thread.hasPending();
    }

    public void readFrom(SocketChannel channel) throws IOException {
        int read = channel.read(buffer);
        if (read == -1) {
            throw new IOException("Got EOF from " + channel.socket());
        }
        if (AbstractConnectionThread.defaultHandler != null && read > 0) {
            AbstractConnectionThread.defaultHandler.onValueSet(read);
        }
        if (!buffer.hasRemaining()) {
            buffer.flip();
            if (atHeader) {
                expectPayload(buffer.getInt());
            } else {
                SequencedMessage msg = thread.readMessage(buffer, TaggedRecord2.peekType(buffer));
                expectHeader();
                thread.findCallback(msg, null).dispatch(msg, null, null);
            }
        }
    }

    private void expectHeader() {
        atHeader = true;
        resize(4);
    }

    private void expectPayload(int length) {
        atHeader = false;
        resize(length);
    }

    private void resize(int size) {
        if (buffer.capacity() < size) {
            buffer = ByteBuffer.allocate(size);
        } else {
            buffer.clear();
            buffer.limit(size);
        }
    }
}

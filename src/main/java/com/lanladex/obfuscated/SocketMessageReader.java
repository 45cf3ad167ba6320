/*
 * Reads framed messages from a socket channel through one reused buffer, in three stages: a start
 * byte, a 17-byte header, then a body of the header's length. Each readAvailable call reads what
 * fits in the buffer's limit, and processBuffer then advances at most one stage once that limit is
 * full. A complete body goes to the handler, and retransmitted bodies are decrypted with the key
 * first. Static fields total the bytes read across all readers.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.protocol.InvalidChecksumException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketMessageReader {
    private ByteBuffer buffer;
    private PacketHeader header;
    private MessageHandler handler;
    private CipherKey key;
    private boolean atStart;
    /**
     * Static, so shared by all readers; startSize is read only by recordBytesRead.
     */
    private static long cumulativeBytesRead = 0, startSize = 100;
    private static IntValueListener listener;

    public SocketMessageReader(MessageHandler handler) {
        this.handler = handler;
        atStart = true;
        buffer = ByteBuffer.allocate(100);
        // The limit of 1 makes the first read take only the start byte.
        resizeBuffer(1);
    }

    public static void setListener(IntValueListener anHudDisplay) {
        listener = anHudDisplay;
    }

    public boolean hasPendingOutput() {
        return handler.hasOutput();
    }

    /**
     * Reads only while the current stage has room. EOF becomes an IOException that includes up to
     * 100 buffer bytes, and the timestamp is updated only when bytes arrived.
     */
    public long readAvailable(SocketChannel channel, long lastActiveTime) throws IOException {
        if (buffer.hasRemaining()) {
            int read = channel.read(buffer);
            if (read == -1) {
                throw new IOException("Got EOF from " + channel.socket().toString() + ", buf: "
                        + BinaryCodec.describeBuffer(buffer, 100));

            } else if (read > 0) {
                lastActiveTime = Clock.now();
            }
            recordBytesRead(read);
        }
        processBuffer(channel);
        return lastActiveTime;
    }

    // reads a start byte, then a 17 byte header, then the body of the announced length
    private void processBuffer(SocketChannel channel) throws InvalidChecksumException {
        // Since one stage advances per call, a message needs at least three calls.
        if (!buffer.hasRemaining()) {
            buffer.flip();
            if (atStart) {
                byte start = buffer.get();
                // This start value is dropped and another start byte awaited; any other byte
                // becomes the first header byte.
                if (start == -3) {
                    resizeBuffer(1);
                } else {
                    resizeBuffer(17);
                    buffer.put(start);
                    atStart = false;
                }

            } else if (header == null) {
                header = new PacketHeader(buffer);
                resizeBuffer(header.getLength());

            } else {
                header.verifyChecksum(buffer);
                if (header.isRetransmit()) {
                    // setKey must have been called before a retransmit arrives; the sequence
                    // number is passed to decrypt.
                    ByteBuffer clearBuffer = key.decrypt(buffer, new int[] { header.getSeqNum() });
                    handler.handleMessage(header, clearBuffer, channel.socket().getInetAddress());
                } else {
                    handler.handleMessage(header, buffer, channel.socket().getInetAddress());

                }
                // Resetting the stage state makes the next byte a start byte again.
                header = null;
                resizeBuffer(1);
                atStart = true;
            }
        }
    }

    /**
     * Reuses the buffer by limiting it when large enough. Example: capacity 100 and a header
     * length of 500 allocate 500 bytes, and a later resize to 1 keeps capacity 500 with limit 1.
     */
    private void resizeBuffer(int size) {
        if (buffer.capacity() < size) {
            buffer = ByteBuffer.allocate(size);
        } else {
            buffer.clear();
            buffer.limit(size);
        }
    }

    private void recordBytesRead(int totalBytesRead) {
        SocketMessageReader.cumulativeBytesRead += totalBytesRead;
        if (listener != null) {
            listener.onValueSet(totalBytesRead);
        }
        // Doubles at most once per call: a total of 250 with startSize 100 gives 200.
        if (cumulativeBytesRead > startSize)
            startSize *= 2;
    }

    public void setKey(CipherKey key) {
        this.key = key;
    }
}

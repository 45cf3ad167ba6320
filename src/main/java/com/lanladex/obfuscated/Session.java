/*
 * Outgoing side of a connection: messages queued with enqueue are packed into one ByteBuffer that
 * callers drain through getBuffer. Each message is written as a header followed by its body, and
 * legacy messages are first serialized through an encoder that initialize creates after writing
 * the key exchange message. Between calls the buffer stays in read mode, holding unsent bytes from
 * position to limit, and it grows when a message does not fit. When nothing is pending and the
 * last markActivity lies more than 20000 Clock.now() units back, a single marker byte is emitted.
 */
package com.lanladex.obfuscated;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Session contains all pending outgoing message for a certain connection
 */
public class Session {

    private static final Logger log = LoggerFactory.getLogger(Session.class);

    private ErrorDialogModel source;

    /**
     * Shared with enqueuing threads; access is guarded by the source object's monitor.
     */
    private LinkedList outgoingQueue;

    private SerializationBuffer encoder;

    /**
     * Counts written jobs that have a handler; releasePing decrements it.
     */
    private long packetCount;

    private long lastActivityTime;

    private ByteBuffer buffer;

    /**
     * Creates a new instance of Session
     */
    public Session( ErrorDialogModel source ) {
        this.source = source;
        packetCount = 0;
        outgoingQueue = new LinkedList();
        buffer = ByteBuffer.allocate( 1400 );
        // Limit 0 marks an empty buffer in read mode, so hasRemaining is false until something is
        // written.
        buffer.limit( 0 );
    }

    public boolean hasMoreData() {
        if ( !outgoingQueue.isEmpty() || buffer.hasRemaining() ) {
            return true;
        }
        return false;
    }

    public boolean shouldSend() {
        if ( hasMoreData() || isIdleTooLong() ) {
            return true;
        }
        return false;
    }

    private boolean isIdleTooLong() {
        // lastActivityTime starts at 0, so before markActivity this compares Clock.now() itself
        // against 20000.
        if ( !buffer.hasRemaining() && Clock.now() - lastActivityTime > 20000 ) {
            return true;
        }
        return false;
    }

    private final void fillBuffer() {
        // Keeps appending until the buffer holds data and its limit reaches 1400, or until the
        // queue runs dry.
        while ( !buffer.hasRemaining() || buffer.limit() < 1400 ) {
            DispatchJob sp = pollPing();
            if ( sp != null ) {
                writePing( sp );
                if ( sp.getHandler() != null ) {
                    packetCount++;
                }
            }
            else if ( isIdleTooLong() ) {
                // isIdleTooLong implies a drained buffer, which appendEndMarker asserts.
                appendEndMarker();
                return;
            }
            else {
                return;
            }
        }
    }

    public void appendEndMarker() {
        assert ( buffer.remaining() == 0 );
        // compact plus the flip below leaves the buffer holding just the marker byte, readable
        // from position 0.
        buffer.compact();
        buffer.put( (byte) -3 );
        buffer.limit( buffer.position() );
        buffer.position( 0 );
    }

    private DispatchJob pollPing() {
        synchronized ( source ) {
            return (DispatchJob) outgoingQueue.poll();
        }
    }

    private void writePing( DispatchJob sp ) {
        RmiMessage ping = sp.getRequest();
        boolean isOld = ping.isLegacy();
        if ( isOld ) {
            source.onLegacyMessage();
        }
        // compact moves unsent bytes to the front and leaves position right after them, where this
        // packet's header starts.
        buffer.compact();
        sp.markStarted();
        int pos = buffer.position();
        writePacket( encodeIfNeeded( ping, sp.getSequenceNumber(), isOld ) );
        PacketHeader ph = new PacketHeader( ping, sp.getSequenceNumber(), sp.getHandler() != null, ping.isSynchronous(), isOld, buffer );
        // The header fills the space reserved in front of the body, then position returns to 0 so
        // everything unsent is readable.
        buffer.position( pos );
        ph.toBytes( buffer );
        buffer.position( 0 );
        if ( ph.getLength() > 1000000000 ) {
            log.warn( "Large ping encountered, size: " + ph.getLength() + ", ping: " + ph.getMessageType() );
        }
    }

    private ByteSerializable encodeIfNeeded( ByteSerializable message, short sequenceNumber, boolean isOld ) {
        if ( isOld ) {
            assert ( encoder != null );
            encoder.serializeWithFields( message, sequenceNumber );
            return encoder;
        }
        return message;
    }

    public void enqueue( DispatchJob pingAndHandler ) {
        synchronized ( source ) {
            outgoingQueue.add( pingAndHandler );
        }
    }

    private void writePacket( ByteSerializable encodable ) {
        int pos = buffer.position();
        while ( true ) {
            try {
                // 17 bytes in front of the body are reserved for the header.
                if ( buffer.remaining() < 17 ) {
                    buffer = growBuffer( buffer );
                }
                buffer.position( pos + 17 );
                encodable.toBytes( buffer );
                buffer.limit( buffer.position() );
                buffer.position( pos + 17 );
                return;
            }
            catch ( BufferOverflowException exx ) {
                // After an overflow the message is encoded again from the same start into the
                // larger buffer.
                buffer = growBuffer( buffer );
            }
        }
    }

    private ByteBuffer growBuffer( ByteBuffer oldBuffer ) {
        // Capacity grows fourfold up to 500000 and doubles beyond that: 1400 becomes 5600, 22400,
        // 89600, 358400, 1433600, then 2867200.
        ByteBuffer newBuffer = ByteBuffer.allocate( buffer.capacity() > 500000 ? buffer.capacity() * 2 : buffer.capacity() * 4 );
        int pos = oldBuffer.position();
        oldBuffer.position( 0 );
        newBuffer.put( oldBuffer );
        newBuffer.position( pos );
        return newBuffer;
    }

    /**
     * Use the returned reference each time, since writing may replace the buffer with a larger
     * one.
     */
    public ByteBuffer getBuffer() {
        fillBuffer();
        return buffer;
    }

    public void initialize( VerifyingKey remotePublicKey, String machineId, CipherKey associatedKey ) {
        // Writes the key exchange directly, bypassing the queue and packetCount, before creating
        // the encoder; asserts that no encoder exists yet.
        assert ( encoder == null );
        writePing( new DispatchJob( new PayloadMessage( remotePublicKey, associatedKey, machineId ), null, (short) 0 ) );
        encoder = new SerializationBuffer( associatedKey );
    }

    public void clearEncoder() {
        encoder = null;
    }

    public void releasePing() {
        --packetCount;
    }

    public void markActivity() {
        this.lastActivityTime = Clock.now();
    }
}

/*
 * Pairs a sent RMI request with the handler for its reply and turns each reply packet into handler
 * callbacks. The job is created when the request goes out, markStarted stamps when dispatching
 * begins, and reportTo derives timings from both stamps. Connection errors, whether received in a
 * packet or raised locally, all go through failConnection.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.LocalConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * A RMI handler and its request.
 * 
 * Reports back the locally measured request handling time to
 * a listener.
 */
public class DispatchJob {
    private RmiMessage request;
    protected final RemoteErrorListener handler;
    private final short sequenceNumber;
    private final long created;
    /**
     * Milliseconds from creation to markStarted; it stays 0 if markStarted is never called, so
     * both reported timings are then equal.
     */
    private int dispatchElapsed;

    public DispatchJob(final RmiMessage request, RemoteErrorListener handler, short seq) {
        this.handler = handler;
        this.request = request;
        this.sequenceNumber = seq;
        created = Clock.now();
    }

    public void markStarted() {
        dispatchElapsed = (int)(Clock.now() - created);
    }
    
    /**
     * Reports the elapsed time since creation and since {@link #markStarted()} to the listener.
     * 
     * @param listener may be null
     */
    public void reportTo(final ActionProgressCallback listener) {
        if(listener != null) {
            // Example: created at 0, started at 30 and reported at 100 gives an execution of 100
            // and 70 for the part after dispatch began.
            int execution = (int)(Clock.now() - created);
            listener.onUpdate(request.getRawType(), request.getType(), execution, execution - dispatchElapsed);
        }
    }
    
    @Override
    public String toString() {
        return "DispJob[seq=" + sequenceNumber + ", disp=" + handler + "]";
    }
    
    public RemoteErrorListener getHandler() {
        return this.handler;
    }
    
    public RmiMessage getRequest() {
        return request;
    }

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void dispatch(final PacketHeader header, final ByteBuffer message, final InetAddress source) {
        // Handlers that listen for transfers get start/end callbacks around every packet; the flag
        // says whether more parts of the reply are still to come.
        TransferListener2 transferListener = null;
        if(handler instanceof TransferListener2) {
            transferListener = (TransferListener2) handler;
            transferListener.onPacketStart(header, header.getPart(), !header.isFinal());
        }
        
        if(header.isSpecialType()) {
            // A special-type packet carries a serialized exception instead of a reply; connection
            // problems become connection errors, and all others go to onSerializableError.
            SerializableException sex = SerializableException.createFromData(message);
            if(sex.isConnectionProblem()) {
                failConnection(new ConnectionException("Got connection error from " + source, sex));
            } else {
                this.handler.onSerializableError(sex);
            }
        } else {
            try {
                // The request decodes the matching reply, which then calls back into the handler;
                // a ClassCastException is rethrown unchecked with the header and a dump of the
                // buffer.
                final SequencedMessage r = request.createFromBytes(message);
                r.process(this.handler);
            } catch(ClassCastException e) {
                throw new RuntimeException("Could not dispatch " + header + ", " + BinaryCodec.describeBufferDefault(message), e);
            }
        }
        
        if(transferListener != null) {
            transferListener.onPacketEnd(header.isFinal());
        }
    }
    
    public void onLocalFailure(final LocalConnectionException ex) {
        failConnection(ex);
    }
    
    private void failConnection(final ConnectionException ex) {
        // With no handler nothing is reported; transfer listeners still see start and end events
        // around the error, with no header and both flags false.
        if(this.handler != null) {
            TransferListener2 transferListener = null;
            if(this.handler instanceof TransferListener2) {
                transferListener = (TransferListener2) this.handler;
                transferListener.onPacketStart(null, request.getMessageType(), false);
            }
            
            this.handler.onConnectionError(ex);
            
            if(transferListener != null) {
                transferListener.onPacketEnd(false);
            }
        }
    }
}

/*
 * Sequenced message, type code 27, carrying an array of DataRecord2 entries that processing passes
 * to the module's receiveItems. It is encoded as a presence byte, then a packed element count and
 * each record in order, and decoding reads the same layout back, so null and empty arrays stay
 * distinct.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EntryList extends SequencedMessage {

    /** DataRecord2[] */
    private DataRecord2[] actions;

    /**
     * Keeps the given array itself; null is encoded as absent.
     */
    public EntryList( DataRecord2[] actions ) {
        this.actions = actions;
    }

    @Override
    public void process( Object serverModule ) {
        ( (Keyed) serverModule ).receiveItems( actions );
    }

    @Override
    public byte getType() {
        return 27;
    }

    /**
     * Constructor which reads the whole object from a buffer.
     *
     * @param buffer data buffer containing the encoded object
     */
    public EntryList( ByteBuffer buffer ) {
        super( buffer );
        assert ( buffer != null );
        if ( buffer.get() != 0 ) {
            // A negative count cannot come from toBytes and is rejected as underflow.
            int arrayLength0 = BinaryCodec.readPackedInt( buffer );
            if ( arrayLength0 < 0 ) {
                throw new BufferUnderflowException();
            }
            // Initial capacity is capped by the bytes remaining, so a count of 1,000,000 with 40
            // bytes left reserves only 40 slots up front.
            ArrayList list = new ArrayList( Math.min( arrayLength0, buffer.remaining() ) );
            for ( int i = 0; i < arrayLength0; i++ ) {
                list.add( DataRecord2.read( buffer ) );
            }
            actions = (DataRecord2[]) list.toArray( new DataRecord2[list.size()] );
        }
        else {
            actions = null;
        }
    }

    /**
     * Writes the whole object to a data buffer.
     *
     * @param buffer data buffer which receives the encoded object
     */
    @Override
    public void toBytes( ByteBuffer buffer ) {
        super.toBytes( buffer );
        assert ( buffer != null );
        if ( actions != null ) {
            buffer.put( (byte) 1 );
            BinaryCodec.writePackedInt( actions.length, buffer );
            for ( DataRecord2 a : actions ) {
                a.toBytes( buffer );
            }
        }
        else {
            buffer.put( (byte) 0 );
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        // A null array adds nothing to the output.
        if ( actions != null ) {
            result = result + "\t\tAction[" + actions.length + "]:\n";
            for ( DataRecord2 b : actions ) {
                result = result + "\t\t\tvar2: " + b + "\n";
            }
        }
        return result;
    }
}

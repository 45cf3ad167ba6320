/*
 * Record of type 2923 that serializes five numeric fields as tagged, length-prefixed entries after
 * the superclass body. writeBody reserves a count byte, then writes each field behind its tag and
 * a reserved length that is patched once the value is in. It passes the count of five and the
 * reserved byte's position to writeEntries. readBody reads the count and dispatches each entry on
 * its tag. Unknown tags go to addEntry with their length, and every entry is checked by
 * checkReadLength.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TaggedRecordMessage extends FlaggedRecord {
    
    public static final short TYPE = 2923;
    
    private static final int TAG_EXISTS = -1785238953;
    
    private static final int TAG_AVERAGE_BPS = 750045311;
    
    private static final int TAG_BYTES = 3536713;
    
    private static final int TAG_INT_SIZE = 1162132993;
    
    private static final int TAG_INTEGER = 112204398;

    private long timestamp;

    private int count;

    private int flags;

    private int size;

    private int kind;

    @Override
    public short getType() {
        return TYPE;
    }

    @Override
    public int readBody(ByteBuffer buffer) {

        int result = super.readBody(buffer);
        // The count is read as a signed byte, so at most 127 entries can be read.
        int fieldCount = buffer.get();

        for(int i = 0; i < fieldCount; ++i) {
            int length = BinaryCodec.readEncodedShort(buffer);
            int tag = buffer.getInt();
            // Position marks the start of the value, after the length and tag, so checkReadLength
            // can measure what the value consumed.
            int position = buffer.position();
           
            // Entries are matched by tag, not by order, so they may arrive in any order.
            // TAG_AVERAGE_BPS carries the long timestamp, and TAG_BYTES carries the kind.
            switch(tag) {
            
            case TAG_INTEGER:
                this.count = BinaryCodec.readIntPlain(buffer);
                break;
            case TAG_EXISTS:
                this.flags = BinaryCodec.readIntPlain(buffer);
                break;
            case TAG_BYTES:
                this.kind = BinaryCodec.readIntPlain(buffer);
                break;
            case TAG_INT_SIZE:
                this.size = BinaryCodec.readIntPlain(buffer);
                break;
            case TAG_AVERAGE_BPS:
                this.timestamp = BinaryCodec.readLong(buffer);
                break;
                
            default:
                addEntry(buffer, length, tag, result);
            }

            checkReadLength(buffer, position, length, tag);
        }
        // Returns the superclass result plus one, matching what writeBody returns.
        return result + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        // cnt ends at 5, one for each field written below.
        byte cnt = 0;

        int result = super.writeBody(buffer);
        int fieldsStart = reserveByte(buffer);
        // Each field follows the same steps: reserve a length slot under its tag, write the value,
        // then patch the slot from the recorded start.
        int flagsStart = reserveLength(buffer, TAG_EXISTS);
        BinaryCodec.writeInt(this.flags, buffer);
        patchLength(buffer, flagsStart);
        cnt++;

        int timestampStart = reserveLength(buffer, TAG_AVERAGE_BPS);
        BinaryCodec.writeLong(this.timestamp, buffer);
        patchLength(buffer, timestampStart);
        cnt++;

        int kindStart = reserveLength(buffer, TAG_BYTES);
        BinaryCodec.writeInt(this.kind, buffer);
        patchLength(buffer, kindStart);
        cnt++;

        int sizeStart = reserveLength(buffer, TAG_INT_SIZE);
        BinaryCodec.writeInt(this.size, buffer);
        patchLength(buffer, sizeStart);
        cnt++;

        int countStart = reserveLength(buffer, TAG_INTEGER);
        BinaryCodec.writeInt(this.count, buffer);
        patchLength(buffer, countStart);
        cnt++;

        writeEntries(buffer, cnt, fieldsStart, result);

        return result + 1;
    }
}

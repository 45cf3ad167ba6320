/*
 * A message of type 0x9C7 that holds an enabled flag and an optional set of element keys, encoded
 * as tagged fields after the superclass body. writeBody always writes the flag, and writes the key
 * set only when it is not null. readBody dispatches on each field's tag, so field order does not
 * matter and unknown tags go to addEntry. enabled stays true when its field is absent.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;

public class ElementKeySetMessage extends SerializableMessage {

    private boolean enabled = true;

    /**
     * Only readBody assigns this in this class; while it is null, writeBody leaves the field out.
     */
    private HashSet keys;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public short getType() {
        return 0x9C7;
    }

    @Override
    public int readBody(final ByteBuffer in) {
        int length = super.readBody(in);
        int fieldCount = in.get();
        for (int i = 0; i < fieldCount; i++) {
            int tmpLength = BinaryCodec.readEncodedShort(in);
            int ag = in.getInt();
            int currentPos = in.position();
            switch (ag) {
                case 1300975193: {
                    enabled = BinaryCodec.readBoolean(in);
                    break;
                }
                case 2135539155: {
                    int keyCount = BinaryCodec.readPackedInt(in);
                    // Keys that are equal collapse into one set entry, so the set can end up
                    // smaller than keyCount.
                    keys = new HashSet();
                    for (int j = 0; j < keyCount; j++) {
                        ElementKey key = ElementKey.createFromData(in);
                        keys.add(key);
                    }
                    break;
                }
                default: {
                    addEntry(in, tmpLength, ag, length);
                }
            }
            checkReadLength(in, currentPos, tmpLength, ag);
        }
        return length + 1;
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int errFlag = super.writeBody(out);
        int tmpLength;
        int fieldCount = 0;
        int fieldCountPos = reserveByte(out);
        int fieldPos = reserveLength(out, 1300975193);
        BinaryCodec.writeBoolean(enabled, out);
        patchLength(out, fieldPos);
        fieldCount++;
        if (keys != null) {
            fieldCount++;
            fieldPos = reserveLength(out, 2135539155);
            // tmpLength counts down once per written key, and the assertion checks that the
            // iterator yielded exactly size() keys.
            BinaryCodec.writePackedInt(tmpLength = keys.size(), out);
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                ElementKey key = (ElementKey) it.next();
                key.toBytes(out);
                tmpLength--;
            }
            assert tmpLength == 0;
            patchLength(out, fieldPos);
        }
        writeEntries(out, (byte) fieldCount, fieldCountPos, errFlag);
        return errFlag + 1;
    }
}

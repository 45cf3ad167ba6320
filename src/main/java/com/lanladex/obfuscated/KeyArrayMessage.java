/*
 * Carries an array of element keys, a long version and an array of login session lists, and hands
 * all three to an ElementUpdateListener in process. The message can be built from values or read
 * from a ByteBuffer, and toBytes writes it back in the same layout. In both directions the
 * superclass header comes first, then keys, version and statuses. toString gives a multi-line text
 * dump of the same fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Carries element keys, a version and login statuses. Each array is preceded by a presence byte, 0
 * for null and 1 for present.
 */
public class KeyArrayMessage extends SequencedMessage {
    private ElementKey[] keys;

    private LoginSessionList[] statuses;

    private long version;

    public KeyArrayMessage(ElementKey[] keys, LoginSessionList[] statuses, long version) {
        this.keys = keys;
        this.statuses = statuses;
        this.version = version;
    }

    /**
     * The target is cast without a check, so a target of any other type throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((ElementUpdateListener) target).onElementsUpdated(keys, statuses, version);
    }

    @Override
    public byte getType() {
        return 0x61;
    }

    /**
     * Must read fields in the same order toBytes writes them: keys, then version, then statuses.
     */
    public KeyArrayMessage(ByteBuffer buffer) {
        // The superclass reads its header first, matching the order of super.toBytes in toBytes.
        super(buffer);
        assert buffer != null;

        if (buffer.get() == 0) {
            keys = null;
        } else {
            int count = readCount(buffer);
            keys = new ElementKey[count];
            for (int i = 0; i < count; i++) {
                ElementKey key = ElementKey.createFromData(buffer);
                keys[i] = key;
            }
        }
        // The version always sits between the arrays, so it is read even when keys is null.
        version = BinaryCodec.readLong(buffer);

        if (buffer.get() == 0) {
            statuses = null;
        } else {
            int count = readCount(buffer);
            statuses = new LoginSessionList[count];
            for (int i = 0; i < count; i++) {
                LoginSessionList status = LoginSessionList.fromBytes(buffer);
                statuses[i] = status;
            }
        }
    }

    /**
     * Rejects negative counts and counts larger than the bytes left. Each entry takes at least one
     * byte, so a corrupt count fails before a large array is allocated.
     */
    private static int readCount(ByteBuffer buffer) {
        int count = BinaryCodec.readPackedInt(buffer);
        // Example: a count of 5 with only 4 bytes left throws here, before the array is allocated.
        // A count of 0 passes and gives an empty array.
        if (count < 0 || count > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        // A null array is written as a single 0 byte with no count. An empty array is written as 1
        // followed by count 0, so a reader can tell null from empty.
        if (keys == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writePackedInt(keys.length, buffer);
            for (ElementKey key : keys) {
                key.toBytes(buffer);
            }
        }
        BinaryCodec.writeLong(version, buffer);

        if (statuses == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writePackedInt(statuses.length, buffer);
            for (LoginSessionList status : statuses) {
                status.toBytes(buffer);
            }
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        // A null array prints nothing, not even its header line, but the version is always
        // printed.
        if (keys == null) {
        } else {
            s += "\t\tElementKey[" + keys.length + "]:\n";
            for (ElementKey key : keys) {
                s += "\t\t\tvar4: " + key + "\n";
            }
        }
        s += "\t\tlong2: " + version + "\n";
        if (statuses == null) {
        } else {
            s += "\t\tUserOnlineStatus[" + statuses.length + "]:\n";
            for (LoginSessionList status : statuses) {
                s += "\t\t\tvar5: " + status + "\n";
            }
        }
        return s;
    }
}

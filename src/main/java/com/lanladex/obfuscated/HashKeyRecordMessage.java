/*
 * Typed message carrying an optional network address, an enabled flag, an optional hash key, and
 * optional arrays of five-byte keys and short flags. It also receives upload-permission events. On
 * the wire, each optional field is a presence byte (0 absent, 1 present) followed by the value.
 * Arrays add a packed length before their elements. The buffer constructor reads fields in exactly
 * the order toBytes writes them, after the base class part, so any change to one must be mirrored
 * in the other.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HashKeyRecordMessage extends AbstractTypedMessage implements
        UploadPermissionEventListener {

    private NetworkAddress address;
    private HashKey hashKey;
    private FiveByteKey[] reducedHashKeys;
    private short[] flags;
    private boolean enabled;
    /**
     * Set only by onUploadPermissionEvent; it is not written by toBytes and not restored by the
     * buffer constructor.
     */
    private PermissionUploadPacket callbacks;

    public HashKeyRecordMessage(NetworkAddress address, HashKey hashKey,
            FiveByteKey[] reducedHashKeys, short[] flags, boolean enabled) {
        this.address = address;
        this.hashKey = hashKey;
        this.reducedHashKeys = reducedHashKeys;
        this.flags = flags;
        this.enabled = enabled;

    }

    @Override
    public byte getType() {
        return 74;
    }

    public NetworkAddress getAddress() {
        return address;
    }

    public HashKey getHashKey() {
        return hashKey;
    }

    public FiveByteKey[] getReducedHashKeys() {
        return reducedHashKeys;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void onUploadPermissionEvent(PermissionCertificate certificate,
            UploadPermission permission) {
        callbacks = new PermissionUploadPacket(certificate, permission);
    }

    @Override
    public PartitioningKey getMessageType() {
        // The partition key is built from the hash key, including when that key is null.
        return new PartitioningKey(hashKey);
    }

    public HashKeyRecordMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;

        // The read order must stay address, enabled, hash key, reduced keys, flags, matching
        // toBytes; reading out of order misparses every later field.
        byte flag = byteBuffer.get();
        if (flag == 0) {
            address = null;
        } else {
            address = NetworkAddress.readAddress(byteBuffer);
        }

        // Unlike the other fields, enabled has no presence byte and is always read.
        enabled = BinaryCodec.readBoolean(byteBuffer);
        flag = byteBuffer.get();
        if (flag == 0) {
            hashKey = null;
        } else {
            hashKey = HashKey.createFromData(byteBuffer);
        }

        flag = byteBuffer.get();
        if (flag != 0) {
            // A present but empty array round-trips as length 0, which is distinct from null (a
            // single 0 byte).
            int count = readCount(byteBuffer);
            reducedHashKeys = new FiveByteKey[count];

            for (int i = 0; i < count; ++i) {
                FiveByteKey key = FiveByteKey.readFrom(byteBuffer);
                reducedHashKeys[i] = key;
            }
        } else {
            reducedHashKeys = null;
        }

        flag = byteBuffer.get();
        if (flag != 0) {
            int count = readCount(byteBuffer);
            flags = new short[count];

            for (int i = 0; i < count; ++i) {
                short value = BinaryCodec.readShort(byteBuffer);
                flags[i] = value;
            }
        } else {
            flags = null;
        }

    }

    /**
     * Checks the packed count before any array is allocated. A negative count, or a count larger
     * than the bytes left, throws BufferUnderflowException; for example, 1000 with 200 bytes
     * remaining is rejected.
     */
    private static int readCount(ByteBuffer byteBuffer) {
        int count = BinaryCodec.readPackedInt(byteBuffer);
        if (count < 0 || count > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;

        if (address == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            address.toBytes(byteBuffer);
        }

        BinaryCodec.writeBoolean(enabled, byteBuffer);

        if (hashKey == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            hashKey.toBytes(byteBuffer);
        }

        // A two-key array is written as byte 1, packed length 2, then both keys; a null array is
        // written as a single 0 byte.
        if (reducedHashKeys != null) {
            byteBuffer.put((byte) 1);
            BinaryCodec.writePackedInt(reducedHashKeys.length, byteBuffer);
            FiveByteKey[] keys = reducedHashKeys;
            int length = keys.length;

            for (int i = 0; i < length; ++i) {
                FiveByteKey key = keys[i];
                key.toBytes(byteBuffer);
            }
        } else {
            byteBuffer.put((byte) 0);
        }

        if (flags != null) {
            byteBuffer.put((byte) 1);
            BinaryCodec.writePackedInt(flags.length, byteBuffer);
            short[] values = flags;
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                short value = values[i];
                BinaryCodec.writeShort(value, byteBuffer);
            }
        } else {
            byteBuffer.put((byte) 0);
        }

    }

    /**
     * One tab-indented line per field, with one further-indented line per array element; null
     * arrays are omitted entirely.
     */
    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\taddress1: " + address + "\n";
        result = result + "\t\tboolean5: " + enabled + "\n";
        result = result + "\t\thashkey2: " + hashKey + "\n";
        if (reducedHashKeys != null) {
            result = result + "\t\tReducedHashKey["
                    + reducedHashKeys.length + "]:\n";
            FiveByteKey[] keys = reducedHashKeys;
            int length = keys.length;

            for (int i = 0; i < length; ++i) {
                FiveByteKey key = keys[i];
                result = result + "\t\t\tvar4: " + key + "\n";
            }
        }

        if (flags != null) {
            result = result + "\t\tshort[" + flags.length + "]:\n";
            short[] values = flags;
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                short value = values[i];
                result = result + "\t\t\tvar5: " + value + "\n";
            }
        }

        return result;
    }

}

/*
 * Binary message, type 0x00, carrying an optional NetworkAddress, a forced flag, an optional
 * HashKey and an optional FiveByteKey array. It partitions by its hash key and needs no
 * replication decider. The constructor reads these fields after the base record in that order and
 * toBytes writes them in the same order, so the two must change together. keyHolder, set through
 * setKeyHolder, is not part of the byte format.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ReducedHashKeyMessage extends ByteBufferRecord2 implements PermissionVisitor {
    private NetworkAddress address;
    private HashKey hashKey;
    private FiveByteKey[] reducedHashKeys;
    private boolean forced;
    private UploadPermissionMessage3 keyHolder;

    @Override
    public byte getType() {
        return 0x00;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void setKeyHolder(UploadPermission keyHolderVal) {
        // Wraps the permission in a new UploadPermissionMessage3 on each call, replacing any
        // earlier one.
        this.keyHolder = new UploadPermissionMessage3(keyHolderVal);
    }

    @Override
    public PartitioningKey getMessageType() {
        // A new key is built from hashKey on every call.
        return new PartitioningKey(hashKey);
    }

    public ReducedHashKeyMessage(ByteBuffer buff) {
        super(buff);
        assert buff != null;

        // address1: Address
        boolean hasAddress = buff.get() != 0x00;
        if (!hasAddress) {
            this.address = null;
        } else {
            this.address = NetworkAddress.readAddress(buff);
        }
        // boolean4: boolean
        this.forced = BinaryCodec.readBoolean(buff);
        // hashkey2: HashKey
        boolean hasHashKey = buff.get() != 0x00;
        if (!hasHashKey) {
            this.hashKey = null;
        } else {
            this.hashKey = HashKey.createFromData(buff);
        }
        // ReducedHashKey[]
        boolean hasReducedHashKeys = buff.get() != 0x00;
        if (!hasReducedHashKeys) {
            this.reducedHashKeys = null;
        } else {
            int reducedHashKeyLength = BinaryCodec.readPackedInt(buff);
            // The count is checked against the remaining bytes before the array is allocated. A
            // negative or larger value throws BufferUnderflowException.
            if (reducedHashKeyLength < 0 || reducedHashKeyLength > buff.remaining()) {
                throw new BufferUnderflowException();
            }
            this.reducedHashKeys = new FiveByteKey[reducedHashKeyLength];
            for (int i = 0; i < reducedHashKeyLength; i++) {
                // Keys carry no per-entry length, so each readFrom call must consume exactly one
                // key's bytes.
                this.reducedHashKeys[i] = FiveByteKey.readFrom(buff);
            }
        }
    }

    @Override
    public void toBytes(ByteBuffer buff) {
        super.toBytes(buff);
        assert buff != null;

        // address1: Address
        if (this.address == null) {
            buff.put((byte) 0x00);
        } else {
            buff.put((byte) 0x01);
            this.address.toBytes(buff);
        }
        // boolean4: boolean
        BinaryCodec.writeBoolean(this.forced, buff);
        // hashkey2: HashKey
        if (this.hashKey == null) {
            buff.put((byte) 0x00);
        } else {
            buff.put((byte) 0x01);
            this.hashKey.toBytes(buff);
        }
        // ReducedHashKey[]
        if (this.reducedHashKeys != null) {
            buff.put((byte) 0x01);
            // Example: two keys are written as 0x01, then the packed value 2, then both keys.
            BinaryCodec.writePackedInt(this.reducedHashKeys.length, buff);
            for (FiveByteKey rem : this.reducedHashKeys) {
                rem.toBytes(buff);
            }
        } else {
            buff.put((byte) 0x00);
        }
    }

    @Override
    public String toString() {
        String builder = super.toString();
        // address1: Address
        builder += new StringBuilder("\t\taddress1: ").append(this.address).append("\n").toString();
        // boolean4: boolean
        builder += new StringBuilder("\t\tboolean4: ").append(this.forced).append("\n").toString();
        // hashkey2: HashKey
        builder += new StringBuilder("\t\thashkey2: ").append(this.hashKey).append("\n").toString();
        // ReducedHashKey[]
        if (this.reducedHashKeys != null) {
            builder += new StringBuilder("\t\tReducedHashKey[").append(this.reducedHashKeys.length).append("]:\n").toString();
            for (FiveByteKey rem : this.reducedHashKeys) {
                builder += new StringBuilder("\t\t\tvar2: ").append(rem).append("\n").toString();
            }
        }
        return builder;
    }
}

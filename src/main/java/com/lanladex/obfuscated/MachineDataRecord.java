/*
 * Builds a machine snapshot from connection settings, session info and a network address, and
 * converts it to and from tagged byte fields. readBody runs the superclass read first, then reads
 * a count byte and sets each field by its int tag. writeBody reserves the count slot, writes each
 * field between a reserved length and its patch, and fills in the count at the end. Both return
 * the superclass's value plus one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

import java.nio.ByteBuffer;

/**
 * Message describing a machine's address, state, timestamp, limits and ratio, stored as tagged
 * fields.
 */
public class MachineDataRecord extends SerializableMessage {

    private AddressedMessage state;
    private MachineId machineId;
    private boolean enabled;
    private long timestamp;

    private double ratio;
    private int sizeX;
    private int sizeY;

    /**
     * sizeX holds the upload limit and sizeY the download limit.
     */
    public MachineDataRecord(ConnectionSettings settings, SessionInfo syncState,
            MachineId machineId, boolean isUp, NetworkAddress se,
            double lastHistoricRatio) {
        // The assert runs only with assertions enabled; settings, syncState and se are
        // dereferenced without checks, so a null in any of them throws a NullPointerException.
        assert machineId != null;
        this.state = se.getHostAddress();
        this.machineId = machineId;
        this.enabled = isUp;
        // timestamp is taken from the session's effective limit, not from a clock.
        this.timestamp = syncState.getEffectiveLimit();
        this.sizeX = settings.getUploadLimit();
        this.sizeY = settings.getDownloadLimit();
        this.ratio = lastHistoricRatio;
    }

    @Override
    public short getType() {
        return 4100;
    }

    /**
     * Used before readBody; each field keeps its default (null, false or 0) unless its tag appears
     * in the input.
     */
    public MachineDataRecord() {

    }

    @Override
    public int readBody(ByteBuffer in) {
        int v = super.readBody(in);
        // Each field is a length, then a tag, then a body. Unknown tags are kept, and the count is
        // a signed byte.
        byte size = in.get();
        for (int fc = 0; fc < size; ++fc) {
            int length = BinaryCodec.readEncodedShort(in);
            int field = in.getInt();
            // The position after the tag lets checkReadLength compare the bytes the case consumed
            // with the declared length.
            int calcRemaining = in.position();
            switch (field) {
            case -1065510214: {
                enabled = BinaryCodec.readBoolean(in);
                break;
            }
            case -1443801150: {
                machineId = MachineId
                        .createFromData(in);
                break;
            }
            case 49835185: {
                ratio = BinaryCodec.readDouble(in);
                break;
            }
            case 1957241260: {
                sizeX = BinaryCodec.readIntPlain(in);
                break;
            }
            case -1905344507: {
                sizeY = BinaryCodec.readIntPlain(in);
                break;
            }
            case -1147692044: {
                state = AddressedMessage.read(in);
                break;
            }
            case -710337417: {
                timestamp = BinaryCodec.readLong(in);
                break;
            }
            default:
                addEntry(in, length, field, v);
                break;
            }
            checkReadLength(in, calcRemaining, length, field);
        }
        return v + 1;
    }

    @Override
    public int writeBody(ByteBuffer directory) {
        // The write order differs from the read order; readers match on tags, not on position.
        // ratio, sizeY, timestamp, sizeX and enabled are always written, and state and machineId
        // only when they are non-null.
        int v = super.writeBody(directory);
        byte fc = 0;
        // The count slot is reserved first because fc is known only after the optional fields are
        // decided.
        int before = reserveByte(directory);
        int size;
        if (state != null) {
            ++fc;
            // reserveLength takes the tag and returns a mark, and patchLength uses that mark once
            // the body is written, so each body must be written between the two calls.
            size = reserveLength(directory,
                    -1147692044);
            state.toBytes(directory);
            patchLength(directory, size);
        }
        ++fc;
        size = reserveLength(directory,
                49835185);
        BinaryCodec.writeDouble(ratio, directory);
        patchLength(directory, size);
        if (machineId != null) {
            ++fc;
            size = reserveLength(directory,
                    -1443801150);
            machineId.toBytes(directory);
            patchLength(directory, size);
        }
        ++fc;
        size = reserveLength(directory,
                -1905344507);
        BinaryCodec.writeInt(sizeY, directory);
        patchLength(directory, size);
        ++fc;
        size = reserveLength(directory,
                -710337417);
        BinaryCodec.writeLong(timestamp, directory);
        patchLength(directory, size);
        ++fc;
        size = reserveLength(directory,
                1957241260);
        BinaryCodec.writeInt(sizeX, directory);
        patchLength(directory, size);
        ++fc;
        size = reserveLength(directory,
                -1065510214);
        BinaryCodec.writeBoolean(enabled, directory);
        patchLength(directory, size);

        // fc is 5 when state and machineId are both null and 7 when both are set.
        writeEntries(directory, fc, before, v);
        return v + 1;
    }
}

/*
 * Status record with five fields, serialized as tagged entries on top of FlaggedRecord. readBody
 * matches each entry code to a field and passes unknown codes to addEntry. writeBody writes the
 * address only when it is non-null, always writes the other four fields, and counts the entries in
 * saveId. A field missing from the input keeps its previous value, since readBody assigns only
 * what it finds.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MachineStatusRecord extends FlaggedRecord {
    private byte flags;
    private String address;
    private int workerCount;
    private int queueSize;
    private int machineId;

    @Override
    public short getType() {
        return 2947;
    }

    @Override
    public int readBody(ByteBuffer from) {
        int count = super.readBody(from);
        // Entries are dispatched by code, not by position, so any order the writer chooses is read
        // correctly.
        int expectedEntries = from.get();

        for (int i = 0; i < expectedEntries; i++) {
            int minorVersion = BinaryCodec.readEncodedShort(from);
            int entryCode = from.getInt();
            int startOffset = from.position();

            switch (entryCode) {
            case 1270211384:
                this.flags = BinaryCodec.readByte(from);
                break;
            case -1147692044:
                this.address = BinaryCodec.readUtf16String(from);
                break;
            case 106854352:
                // These two codes differ only in the last digit; swapping them would exchange
                // workerCount and queueSize.
                this.workerCount = BinaryCodec.readIntPlain(from);
                break;
            case 106854353:
                this.queueSize = BinaryCodec.readIntPlain(from);
                break;
            case -1443801150:
                this.machineId = BinaryCodec.readIntPlain(from);
                break;
            default:
                addEntry(from, minorVersion, entryCode, count);
            }

            checkReadLength(from, startOffset, minorVersion, entryCode);
        }

        return count + 1;
    }

    @Override
    public int writeBody(ByteBuffer to) {
        int count = super.writeBody(to);
        // saveId ends as 4 when the address is null and 5 otherwise, and writeEntries stores it in
        // the reserved byte.
        byte saveId = 0;
        int countOffset = reserveByte(to);
        int startOffset;

        // A null address is not written, and readBody never sets one to null, so a reader keeps
        // whatever address it held before.
        if (this.address != null) {
            saveId++;
            startOffset = reserveLength(to, -1147692044);

            BinaryCodec.writeUtf16String(this.address, to);
            patchLength(to, startOffset);
        }

        saveId++;
        // This write order differs from the case order in readBody, which is fine because entries
        // are matched by code.
        startOffset = reserveLength(to, 1270211384);
        BinaryCodec.writeByte(this.flags, to);
        patchLength(to, startOffset);
        saveId++;
        startOffset = reserveLength(to, -1443801150);
        BinaryCodec.writeInt(this.machineId, to);
        patchLength(to, startOffset);
        saveId++;
        startOffset = reserveLength(to, 106854352);
        BinaryCodec.writeInt(this.workerCount, to);
        patchLength(to, startOffset);
        saveId++;
        startOffset = reserveLength(to, 106854353);
        BinaryCodec.writeInt(this.queueSize, to);
        patchLength(to, startOffset);
        writeEntries(to, saveId, countOffset, count);
        return count + 1;
    }
}

package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Short description of the recorded object types and their properties.
 */
public class DescriptionRecord extends AbstractRecord {

    /** Name of the described object(e.g. "Selected 20 items"). */
    private String description;

    /** Shared key of the folder, if the described object is a single folder. */
    private Link2 encryptionKey;

    public DescriptionRecord(BaseElement saver, String description) {
        this.description = description;
        // Only a single folder carries its access key; other objects leave it null, and then it is
        // not written.
        if (saver instanceof FolderNode) {
            this.encryptionKey = saver.getAccessInfoFor();
        }
    }

    public short getType() {
        return 0x582;
    }

    /**
     * Empty constructor for deserialization.
     */
    public DescriptionRecord() {
    }

    public int readBody(ByteBuffer data) {
        final int offset = super.readBody(data);
        // The field count is one signed byte, so at most 127 fields are read.
        final int baseFields = data.get();
        for (int i = 0; i < baseFields; ++i) {
            final int fieldLength = BinaryCodec.readEncodedShort(data);
            final int fieldType = data.getInt();
            final int position = data.position();
            // Each field carries its own length and a type tag, so unknown tags are handed to
            // addEntry and skipped without breaking the stream.
            switch (fieldType) {
            case -1724546052:
                description = BinaryCodec.readUtf16String(data);
                break;
            case -1388078892:
                encryptionKey = Link2.fromBuffer(data);
                break;
            default:
                addEntry(data, fieldLength, fieldType, offset);
                break;
            }
            // Checks that the field consumed exactly the length given in its header.
            checkReadLength(data, position, fieldLength, fieldType);
        }
        return offset + 1;
    }

    public int writeBody(ByteBuffer data) {
        final int offset = super.writeBody(data);
        byte fieldCount = 0;
        // The count is only known after the optional fields are written, so one byte is reserved
        // now and filled in by writeEntries.
        final int fieldCountPosition = reserveByte(data);
        if (description != null) {
            ++fieldCount;
            // The tags used here must match the cases in readBody, or the field is read back as
            // unknown.
            final int fieldPosition = reserveLength(data, -1724546052);
            BinaryCodec.writeUtf16String(description, data);
            patchLength(data, fieldPosition);
        }
        if (encryptionKey != null) {
            ++fieldCount;
            final int fieldPostion = reserveLength(data, -1388078892);
            encryptionKey.toBytes(data);
            patchLength(data, fieldPostion);
        }
        writeEntries(data, fieldCount, fieldCountPosition, offset);
        // The extra 1 accounts for the field-count byte.
        return offset + 1;
    }
}

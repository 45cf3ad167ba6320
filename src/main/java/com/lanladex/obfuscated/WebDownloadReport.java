/*
 * Serializes a web download report as tagged fields after the base record body: a count byte,
 * then, for each field, an encoded length, an int tag and the value. Reading accepts the fields in
 * any order and hands unknown tags to addEntry. Writing emits id, url, total size, duration and
 * transferred size.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class WebDownloadReport extends FlaggedRecord {

    private long reportId;
    private String url;
    private long durationMs;
    private long totalSize;
    private long transferredSize;

    public String toString() {
        // Sizes are formatted through ByteFormat, while the duration stays in raw milliseconds.
        return "WebDownloadReport: " + reportId + " for " + url + ", transferred: "
          + ByteFormat.formatByteSize(transferredSize) + " of " + ByteFormat.formatByteSize(totalSize) + " in "
          + durationMs + "ms";
    }

    public short getType() {
        return 2942;
    }

    public int readBody(ByteBuffer buffer) {
        int start = super.readBody(buffer);
        byte num = buffer.get();
        for (int n = 0; n < num; n++) {
            int fieldLen = BinaryCodec.readEncodedShort(buffer);
            int tag = buffer.getInt();
            // This is the position just after the tag, where the value starts; checkReadLength
            // compares it with the field length once the value has been consumed.
            int endFieldPos = buffer.position();
            switch (tag) {
                case -855019709:
                reportId = BinaryCodec.readLong(buffer);
                break;

                case 1040961294: {
                    url = BinaryCodec.readUtf16String(buffer);
                }
                break;
                case -732012665:
                totalSize = BinaryCodec.readLong(buffer);
                break;

                case -577281999:
                durationMs = BinaryCodec.readLong(buffer);
                break;

                case -2134611775:
                transferredSize = BinaryCodec.readLong(buffer);
                break;

                // Unrecognized tags are not rejected; they are passed to addEntry with their
                // length and tag.
                default: {
                    addEntry(buffer, fieldLen, tag, start);
                    break;
                }
            }
            checkReadLength(buffer, endFieldPos, fieldLen, tag);
        }
        return start + 1;
    }

    public int writeBody(ByteBuffer buffer) {
        int start = super.writeBody(buffer);
        byte num = 0;
        // The count slot is reserved before the fields and filled in by writeEntries once the
        // number is known.
        int num0Fields = reserveByte(buffer);
        {
            num++;
            int startField = reserveLength(buffer, -855019709);
            BinaryCodec.writeLong(reportId, buffer);
            patchLength(buffer, startField);
        }
        {
            // The url is written only when it is non-null, so a report carries four or five
            // fields, and readBody leaves url null when it is absent.
            if (url != null) {
                num++;
                int startField = reserveLength(buffer, 1040961294);
                BinaryCodec.writeUtf16String(url, buffer);
                patchLength(buffer, startField);
            }
        }
        {
            num++;
            int startField = reserveLength(buffer, -732012665);
            BinaryCodec.writeLong(totalSize, buffer);
            patchLength(buffer, startField);
        }
        {
            num++;
            int startField = reserveLength(buffer, -577281999);
            BinaryCodec.writeLong(durationMs, buffer);
            patchLength(buffer, startField);
        }
        {
            num++;
            int startField = reserveLength(buffer, -2134611775);
            BinaryCodec.writeLong(transferredSize, buffer);
            patchLength(buffer, startField);
        }
        // Stores the final count in the reserved slot; each field's length was already patched
        // after its value, so it matches the bytes actually written.
        writeEntries(buffer, num, num0Fields, start);
        return start + 1;
    }

}

/*
 * Text file held in memory, stored as UTF-8 bytes with a name that is given or taken from the
 * first line. Its body serialization writes the name under field id 3373707 and round-trips other
 * entries unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TextFileItem extends InMemoryFile {

    private String name;

    public TextFileItem(String content) {
        // For example, content "\n  Notes \nmore" yields first token "  Notes ", trimmed to
        // "Notes", then a sanitized name plus ".txt".
        this(deriveFileName(content), content);
    }

    public TextFileItem(String fileName, String content) {
        super(encodeContent(content));
        this.name = fileName;
    }

    private static String deriveFileName(String content) {
        try {
            // Content with no non-newline characters makes nextToken throw NoSuchElementException,
            // which falls back to the default name below.
            final String firstLine = new StringTokenizer(content, "\r\n")
                    .nextToken().trim();
            // A first line that FileName rejects throws InvalidFileNameException and also ends up
            // with the default name.
            return new FileName(firstLine)
                    .sanitized().getName()
                    + ".txt";
        } catch (InvalidFileNameException | NoSuchElementException e) {
            return "New File.txt";
        }
    }

    /**
     * Encodes <code>content</code> to a byte array. Also converts any lone '\r' characters to "\r\n".
     */
    private static byte[] encodeContent(String content) {
        // Conversion runs only when there is no '\n' at all: "a\rb" becomes "a\r\nb", while text
        // that mixes "\r\n" and lone '\r' is left as is.
        if (content.contains("\r") && !content.contains("\n")) {
            content = content.replace("\r", "\r\n");
        }
        try {
            return content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The platform default charset is used only if UTF-8 is reported unsupported.
            return content.getBytes();
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public short getType() {
        return 1123;
    }

    public TextFileItem() {
        super();
    }

    @Override
    public int readBody(ByteBuffer bb) {
        int depth = super.readBody(bb);
        byte count = bb.get();
        for (byte j = 0; j < count; j++) {
            int type = BinaryCodec.readEncodedShort(bb);
            int fieldId = bb.getInt();
            int oldPos = bb.position();
            switch (fieldId) {
            // 3373707 is "name".hashCode()
            case 3373707:
                this.name = BinaryCodec.readUtf16String(bb);
                break;
            default:
                // Unrecognised fields are kept so that they are written back out by writeBody.
                addEntry(bb, type, fieldId, depth);
            }
            checkReadLength(bb, oldPos, type, fieldId);
        }
        return depth + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int depth = super.writeBody(bb);
        byte count = 0;
        int pos = reserveByte(bb);
        // The name is written only when it is non-null, and count records how many own fields
        // follow. reserveLength and patchLength put a length in front of the string so readers can
        // skip or check it.
        if (this.name != null){
            count++;
            int lengthPos = reserveLength(bb, 3373707);
            BinaryCodec.writeUtf16String(this.name, bb);
            patchLength(bb, lengthPos);
        }
        // Stored unrecognised entries are appended, and the reserved byte is filled with the total
        // count.
        writeEntries(bb, count, pos, depth);
        return depth + 1;
    }

}

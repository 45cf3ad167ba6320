/*
 * Record of type 86 carrying an optional string-to-string map as one tagged field in its encrypted
 * part. readBody walks the counted fields, decodes the map's field into a new HashMap and hands
 * any other field to addEntry; parseExtra writes the map back under the same field id with a
 * patched length prefix, while the unencrypted part gets a field count of zero.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StringMapRecord extends EncryptedRecord
{

    private HashMap properties;

    @Override
    protected int[] getErasureSpec()
    {
        return new int[12];
    }

    @Override
    public short getType()
    {
        return 86;
    }

    @Override
    public int readBody(ByteBuffer data)
    {
        final int pos = super.readBody(data);
        int fieldCount = data.get();
        for (int i = 0; i < fieldCount; ++i)
        {
            final int wireType = BinaryCodec.readEncodedShort(data);
            final int fieldType = data.getInt();

            // Position before the field body, given to checkReadLength with the wire and field
            // types once the field is handled.
            final int l = data.position();
            switch (fieldType)
            {
            case 1798694805:
                final int propc = BinaryCodec.readPackedInt(data);
                properties = new HashMap();
                // The map is rebuilt from scratch: a packed count, then that many UTF-16 key and
                // value pairs; a repeated key keeps its last value.
                for (int j = 0; j < propc; ++j)
                {
                    final String key = BinaryCodec.readUtf16String(data);
                    final String value = BinaryCodec.readUtf16String(data);
                    properties.put(key, value);
                }
                break;
            default:
                addEntry(data, wireType, fieldType, pos);
                break;
            }
            checkReadLength(data, l, wireType, fieldType);
        }
        return pos + 1;
    }

    @Override
    public int parseExtra(ByteBuffer unencrypted, ByteBuffer encrypted)
    {
        final int pos = super.parseExtra(unencrypted, encrypted);
        int fieldCount = 0;
        final int lu = reserveByte(unencrypted);
        final int le = reserveFieldCount(encrypted);
        if (properties != null)
        {
            ++fieldCount;
            final int lengthPos = reserveLength(encrypted, 1798694805);
            int s = properties.size();
            BinaryCodec.writePackedInt(s, encrypted);
            for (Map.Entry e : (Set<Map.Entry>) properties.entrySet())
            {
                final String key = (String) e.getKey();
                final String value = (String) e.getValue();
                BinaryCodec.writeUtf16String(key, encrypted);
                BinaryCodec.writeUtf16String(value, encrypted);
                // Counts down the entries written so the assertion confirms the map yielded
                // exactly its size.
                s--;
            }
            assert (s == 0);
            patchLength(encrypted, lengthPos);
        }
        writeField(unencrypted, (byte) 0, lu, pos);
        writeField(encrypted, (byte) fieldCount, le, pos);
        return pos + 1;
    }
}

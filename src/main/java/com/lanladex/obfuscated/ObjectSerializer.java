/*
 * Contract for a serializer that reports whether it can handle an object, writes an object into a
 * ByteBuffer and reads one back, with IOException on failure.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ObjectSerializer
{

    public abstract boolean isSerializable(Object obj);

    public abstract void serialize(Object obj, ByteBuffer bytebuffer)
        throws IOException;

    public abstract Object deserialize(ByteBuffer bytebuffer)
        throws IOException;
}

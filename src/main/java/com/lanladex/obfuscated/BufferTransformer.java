/*
 * Declares two buffer transforms that take the same key, bytes and two flags: one returns a
 * ByteBuffer, the other takes an output buffer and returns nothing.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public interface BufferTransformer {
    ByteBuffer transform(ByteArrayKey key, ByteBuffer input, byte[] bytes, boolean mode, boolean option);

    void transformInPlace(ByteArrayKey key, ByteBuffer input, ByteBuffer output, byte[] bytes, boolean mode, boolean option);
}

/*
 * Byte-buffer message digest: feed input, write the result, release resources.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public interface DigestEngine {
    int getDigestSize();

    void update(ByteBuffer byteBuffer);

    int digestInto(ByteBuffer byteBuffer);

    void dispose();
}

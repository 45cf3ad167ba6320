/*
 * Contract for a sized byte source that returns ByteBuffers and can be closed and deleted.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ByteSource {

    int getSize();

    ByteBuffer readBuffer(int s, int l) throws IOException;

    void close() throws IOException;

    boolean delete();

}

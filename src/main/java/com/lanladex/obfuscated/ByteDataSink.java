/*
 * Receiver of a byte array through setData, and it also extends RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ByteDataSink extends RemoteErrorListener {
    void setData(byte[] data);
}

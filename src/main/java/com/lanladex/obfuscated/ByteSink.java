/*
 * Receives a byte array to write to a given SimpleAddress.
 */
package com.lanladex.obfuscated;

public interface ByteSink extends RemoteErrorHandler {
    public void writeBytes( SimpleAddress target, byte[] buf );
}

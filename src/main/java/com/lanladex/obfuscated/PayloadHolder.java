/*
 * Remote error listener that also accepts a capacity range, a depth and key usage tables.
 */
package com.lanladex.obfuscated;

public interface PayloadHolder extends RemoteErrorListener {
    void setPayload(ShortRange capacity, int maxUseDepth, KeyTable[] usage);
}

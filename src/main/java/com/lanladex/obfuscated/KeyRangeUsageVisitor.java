package com.lanladex.obfuscated;

/**
 * Receives the usage of a key range, one usage table per position.
 */
public interface KeyRangeUsageVisitor extends RemoteErrorListener {
    void setUsage(ShortRange keyRange, int position, KeyTable[] usageQuanta);
}

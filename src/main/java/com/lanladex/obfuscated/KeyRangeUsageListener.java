/*
 * Callback that receives a key range's usage quanta for one interval, with remote error handling
 * inherited from its parent interface.
 */
package com.lanladex.obfuscated;

public interface KeyRangeUsageListener extends RemoteErrorListener {
    void handleKeyRangeUsage(ShortRange keyRange, int interval, KeyTable[] usageQuanta);
}

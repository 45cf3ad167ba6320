package com.lanladex.obfuscated;

/**
 * Callback that receives ContractInfo events.
 */
public interface EventHandler2 extends RemoteErrorListener {
    void handle(ContractInfo event);
}

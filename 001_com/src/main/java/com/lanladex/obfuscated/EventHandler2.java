package com.lanladex.obfuscated;

/**
 * Callback that receives ContractInfo events.
 */
public interface EventHandler2 extends Callback4 {
    void handle(ContractInfo event);
}

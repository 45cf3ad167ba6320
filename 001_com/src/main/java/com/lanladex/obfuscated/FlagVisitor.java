package com.lanladex.obfuscated;

/**
 * Callback that receives a single boolean, such as the flag delivered to ListUpdateMessage.
 */
public interface FlagVisitor extends Callback4 {

    void visitFlag(boolean flag);
}

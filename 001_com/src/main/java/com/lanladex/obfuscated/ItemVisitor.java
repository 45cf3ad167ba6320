package com.lanladex.obfuscated;

/**
 * Callback invoked once per item visited.
 */
public interface ItemVisitor extends Callback4 {
    void visit(Item item);
}

package com.lanladex.obfuscated;

/**
 * An item that stays visible in a tree even when it is locked or does not match the key filter.
 */
public interface NonBlockingNode {
}

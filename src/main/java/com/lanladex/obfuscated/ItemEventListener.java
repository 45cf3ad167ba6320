package com.lanladex.obfuscated;

/**
 * Base type of listeners told about item and backup events; it declares no methods itself.
 */
public interface ItemEventListener {
}

package com.lanladex.obfuscated;

/**
 * Marker interface.
 */
public interface Marker2 {

}

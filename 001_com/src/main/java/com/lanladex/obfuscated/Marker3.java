package com.lanladex.obfuscated;

/**
 * Adds no members; it only narrows MarkerBase to a distinct type.
 */
public interface Marker3 extends MarkerBase {

}

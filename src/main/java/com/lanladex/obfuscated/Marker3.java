package com.lanladex.obfuscated;

/**
 * Adds no members; it only narrows MarkerInterface to a distinct type.
 */
public interface Marker3 extends MarkerInterface {

}

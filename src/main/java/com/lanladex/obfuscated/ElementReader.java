package com.lanladex.obfuscated;

/**
 * A reader over an element's content, as GroupElement2.createReader names it; a group has none to
 * give and refuses to make one.
 */
public interface ElementReader {
}

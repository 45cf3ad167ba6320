package com.lanladex.obfuscated;

/**
 * Single-method callback that receives items one at a time, with no constraint on the item type.
 */
public interface ItemSink {
   void accept(Object item);
}

package com.lanladex.obfuscated;

/**
 * Single-method callback that receives items one at a time; the item type is open unless given.
 */
public interface ItemSink<T> {
   void accept(T item);
}

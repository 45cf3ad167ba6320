/*
 * Trove procedure that copies each int-int entry into the target int-long map, widening values to
 * long. Keys already in the target are overwritten, and returning true keeps the iteration going.
 */
package com.lanladex.obfuscated;

import gnu.trove.TIntIntProcedure;
import gnu.trove.TIntLongHashMap;

class IntMapCopyProcedure implements TIntIntProcedure {
  final IndexFileReader writer;
  private final TIntLongHashMap target;

  IntMapCopyProcedure(IndexFileReader writer, TIntLongHashMap map) {
    {
      this.writer = writer;
      target = map;
    }
  }
  public boolean execute(int key, int value) {
    target.put(key, value);
    return true;
  }
}

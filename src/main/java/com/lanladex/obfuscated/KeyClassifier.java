/*
 * Sorts each KeyKey handed to accept by its element's type, adding types 6 or 9 to the caller's
 * elements list and type 5 to the caller's keys set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.util.ArrayList;
import java.util.HashSet;

class KeyClassifier
    implements ItemSink {
  final FolderNode owner;
  private final ArrayList elements;
  private final HashSet keys;

  KeyClassifier(FolderNode owner, ArrayList elements, HashSet keys) {
    this.owner = owner;
    this.elements = elements;
    this.keys = keys;
  }

  public void classify(KeyKey key) {
    if (key.elem.isOfTypes((byte) 6, (byte) 9)) {
      elements.add(key.elem);
    } else if (key.elem.isOfType((byte) 5)) {
      keys.add(key.elem);
    } else {
      // Types 34 and 10 are dropped; other types fail only when assertions run.
      assert key.elem.isOfTypes((byte) 34, (byte) 10);
    }
  }

  public void accept(Object item) {
    classify((KeyKey) item);
  }
}

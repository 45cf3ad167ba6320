package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class KeyNotifyTask2 implements Runnable {
  final Download owner;

  private final KeyKey[] keys;

  KeyNotifyTask2(Download owner, KeyKey[] keys) {
    this.owner = owner;
    this.keys = keys;
  }

  public void run() {
    KeyKey[] keys = this.keys;
    int numKeys = keys.length;

    for (int i = 0; i < numKeys; ++i) {
      KeyKey key = keys[i];
      // Empty keys are skipped. An interrupt is re-set and the loop goes on to request the
      // remaining keys.
      if (!key.equals(Download.EMPTY_KEY)) {
        try {
          assert key != null;

          this.owner.getKeyService().requestKey(key, this.owner);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }

  }

}

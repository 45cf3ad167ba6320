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
      // Null keys are skipped. An interrupt is re-set and the loop goes on to request the
      // remaining keys.
      if (!key.equals(KeyKey.NULL)) {
        try {
          assert key != null;
          // the call may throw InterruptedException without declaring it
          if (false) {
            throw (InterruptedException) null;
          }

          AppContext.getSettings().getRegistry().removeWatch(key, this.owner);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }

  }

}

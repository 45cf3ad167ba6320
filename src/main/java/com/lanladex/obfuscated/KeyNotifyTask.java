package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class KeyNotifyTask
  implements Runnable
{
  final Download owner;
  private final KeyKey[] keys;

  KeyNotifyTask(Download download, KeyKey[] keys)
  {
    this.owner = download;
    this.keys = keys;
  }

  public void run()
  {
    // Registers the job under each key except KeyKey.NULL; an interrupt restores the thread flag and
    // continues with later keys.
    for (KeyKey key : this.keys)
      if (!key.equals(KeyKey.NULL))
        try {
          // the call may throw InterruptedException without declaring it
          if (false) {
            throw (InterruptedException) null;
          }
          AppContext.getSettings().getRegistry().registerWatch(key, this.owner);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
  }
}

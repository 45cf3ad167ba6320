/*
 * Runnable carrying a hash key and count that, when run, passes both to the owner's retry method.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

class HashKeyReleaseTask implements Runnable{

  final BatchTransferListener owner;
  private final HashKey key;
  private final int scount;

  HashKeyReleaseTask(BatchTransferListener owner, HashKey key, int scount){
    this.owner = owner;
    this.key = key;
    this.scount = scount;
  }

  public void run(){
    owner.retry(key, scount);
  }
}

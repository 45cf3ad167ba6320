/*
 * Transfer listener that stores the latest index and finished flag, then completes the future with
 * the reported file state.
 */
package com.lanladex.obfuscated;

public class PendingOperation2 extends FutureResult implements
    TransferListener {
  public int index;
  public boolean finished;

  public void onProgress(FileState state, int index, boolean finished) {
    this.index = index;
    this.finished = finished;
    super.complete(state);
  }
}

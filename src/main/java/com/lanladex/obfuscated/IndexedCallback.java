package com.lanladex.obfuscated;

class IndexedCallback implements Completable2 {
  final HttpDownloadJob owner;
  private final int index;

  IndexedCallback(HttpDownloadJob owner,int index) {
    this.owner = owner;
    this.index=index;
  }

  /**
   * Counts the block request in the job state first, then lets the downloader skip to the block.
   */
  public void complete() {
    owner.getJobInfo().update();
    owner.downloader.skipToBlock(index);
  }
}

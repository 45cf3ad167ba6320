package com.lanladex.obfuscated;

class IndexedCallback implements Completable2 {
  final HttpDownloadJob owner;
  private final int index;

  IndexedCallback(HttpDownloadJob owner,int index) {
    this.owner = owner;
    this.index=index;
  }

  /**
   * Updates the job state first, then marks this chunk finished by its index.
   */
  public void complete() {
    owner.getState().update();
    owner.downloader.finishChunk(index);
  }
}

/*
 * Tray menu entry that toggles the download pool between paused and running. Its label is read
 * from the pool's state each time, so it offers resume while paused and pause otherwise.
 */
package com.lanladex.obfuscated;

class PauseResumeDownloadAction extends MenuAction {
  final TrayController owner;
  private final DownloadWorkerPool download;

  PauseResumeDownloadAction(TrayController owner, DownloadWorkerPool download) {
    this.owner = owner;
    this.download = download;
  }

  @Override
  public void performAction(Selection selection, int event) {
    if(download.isPaused()) {
      download.resume();
    } else {
      download.pause();
    }
  }

  @Override
  public String getName() {
    if(download.isPaused()) {
      return LocalizedMessages.getString("Systray.ResumeDownload");
    } else {
      return LocalizedMessages.getString("Systray.PauseDownload");
    }
  }
}

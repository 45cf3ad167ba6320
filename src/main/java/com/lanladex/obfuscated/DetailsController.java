package com.lanladex.obfuscated;

import java.io.File;

/**
 * Keeps what the status line's details show besides the selection: the file downloaded last,
 * shown until IdleCacheFlusher clears it two minutes later, and the status bar showing it, whose
 * controller opens the links (OwnerCommand).
 */
class DetailsController {

    private final StatusBar detailsPanel;
    File lastDownloadedFile;
    long lastDownloadTime;

    DetailsController(StatusBar detailsPanel) {
        this.detailsPanel = detailsPanel;
    }

    public StatusBar getDetailsPanel() {
        return detailsPanel;
    }

    public void setLastDownloadedFile(File file) {
        lastDownloadedFile = file;
        lastDownloadTime = ServerClock.currentServerMillis();
        detailsPanel.getControl().getDisplay().timerExec(120000, new IdleCacheFlusher(this));
        refresh();
    }

    public void refresh() {
        detailsPanel.refresh();
    }
}

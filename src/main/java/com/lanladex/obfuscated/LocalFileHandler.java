package com.lanladex.obfuscated;

import java.io.File;

/**
 * The file a main window's export wrote last and when, as the status line's details keep it
 * (DetailsController.setLastDownloadedFile); the window holds one.
 */
class LocalFileHandler {

    File lastDownloadedFile;
    long lastDownloadTime;

    /**
     * Takes the file a finished export wrote as the window's last downloaded one.
     */
    void handle(File file) {
        lastDownloadedFile = file;
        lastDownloadTime = ServerClock.currentServerMillis();
    }
}

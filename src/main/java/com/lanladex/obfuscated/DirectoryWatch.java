/*
 * Holds the state for one watched directory on Windows: its file and handle, the notify mask, the
 * recursion flag, the listener, and the notification buffer and OVERLAPPED structure used for
 * asynchronous reads.
 */
package com.lanladex.obfuscated;

import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

import java.io.File;

class DirectoryWatch {
    public final File file;
    public final WinNT.HANDLE handle;
    public final int notifyMask;
    public final boolean recursive;
    public final FileChangeListener listener;
    public final WinNT.FILE_NOTIFY_INFORMATION info;
    public final WinBase.OVERLAPPED overlapped;

    final WatchService owner;

    public DirectoryWatch(WatchService f, final File file2, final WinNT.HANDLE handle2, int notifyMask2,
            boolean recursive2, FileChangeListener listener2) {
        owner = f;
        // Each watch gets its own 4096-byte buffer for change records.
        info = new WinNT.FILE_NOTIFY_INFORMATION(4096);
        // Each watch also owns a separate OVERLAPPED, so reads on different handles do not share
        // one.
        overlapped = new WinBase.OVERLAPPED();
        file = file2;
        handle = handle2;
        notifyMask = notifyMask2;
        recursive = recursive2;
        listener = listener2;
    }
}

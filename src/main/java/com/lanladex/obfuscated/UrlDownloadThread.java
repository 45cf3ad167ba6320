package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads from the measuring URL for BandwidthGuesser until the data ends or the thread is
 * interrupted, counting the bytes and the milliseconds taken; a failure is kept in errorRef.
 */
class UrlDownloadThread extends Thread {

    final BandwidthGuesser owner;
    private final AtomicLong time;
    private final URL url;
    private final AtomicLong bytes;
    private final AtomicReference<IOException> errorRef;

    UrlDownloadThread(BandwidthGuesser owner, String name, AtomicLong time, URL url, AtomicLong bytes,
            AtomicReference<IOException> errorRef) {
        super(name);
        this.owner = owner;
        this.time = time;
        this.url = url;
        this.bytes = bytes;
        this.errorRef = errorRef;
        setDaemon(true);
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        try {
            InputStream in = url.openStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while (!isInterrupted() && (read = in.read(buffer)) != -1) {
                    bytes.addAndGet(read);
                    time.set(System.currentTimeMillis() - start);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An interrupt may end the read with an IOException; that is the normal end.
            if (!isInterrupted()) {
                errorRef.set(e);
            }
        } finally {
            time.set(System.currentTimeMillis() - start);
        }
    }
}

package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Posts random bytes to the measuring URL for BandwidthGuesser until the thread is interrupted,
 * counting the bytes sent and the milliseconds taken; a failure is kept in errorRef.
 */
class UrlUploadThread extends Thread {

    final BandwidthGuesser owner;
    private final AtomicLong time;
    private final URL url;
    private final AtomicLong bytes;
    private final AtomicReference<IOException> errorRef;

    UrlUploadThread(BandwidthGuesser owner, String name, AtomicLong time, URL url, AtomicLong bytes,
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
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Streamed in chunks, so the data need not be known in advance.
            connection.setChunkedStreamingMode(8192);
            byte[] buffer = new byte[8192];
            new Random().nextBytes(buffer);
            try {
                OutputStream out = connection.getOutputStream();
                try {
                    while (!isInterrupted()) {
                        out.write(buffer);
                        bytes.addAndGet(buffer.length);
                        time.set(System.currentTimeMillis() - start);
                    }
                } finally {
                    out.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // An interrupt may end the write with an IOException; that is the normal end.
            if (!isInterrupted()) {
                errorRef.set(e);
            }
        } finally {
            time.set(System.currentTimeMillis() - start);
        }
    }
}

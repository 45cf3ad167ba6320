/*
 * Measures upload throughput by streaming random bytes to a URL through the owner's proxy until
 * the thread is interrupted or a write fails. Progress and outcome go into atomics shared with the
 * owner: bytesSent grows after each write, error receives any IOException (including a non-200
 * reply), and elapsedTime always receives the running time.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

class UploadThread extends Thread {

    final BandwidthGuesser owner;

    private final AtomicLong elapsedTime;

    private final URL url;

    private final AtomicLong bytesSent;

    private final AtomicReference error;

    UploadThread(BandwidthGuesser owner, String name, AtomicLong elapsedTime,
        URL url, AtomicLong bytesSent, AtomicReference error) {
        super(name);
        this.owner = owner;
        this.elapsedTime = elapsedTime;
        this.url = url;
        this.bytesSent = bytesSent;
        this.error = error;
    }

    @Override
    public void run() {
        long start = Clock.now();

        try {
            // generate the content to send
            byte[] data = new byte[16 * 1024];
            new Random().nextBytes(data);

            HttpURLConnection connection = (HttpURLConnection) url
                .openConnection(owner.proxy);
            connection.setDoOutput(true);
            // Chunked streaming lets the body be sent in 4096-byte chunks without a declared total
            // length.
            connection.setChunkedStreamingMode(4096);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            OutputStream output = connection.getOutputStream();
            while (!isInterrupted()) {
                output.write(data);
                output.flush();
                // Counted after each flush, so bytesSent trails the bytes actually written by at
                // most one 16 KiB buffer.
                bytesSent.addAndGet(data.length);
            }
            output.close();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("unexpected http status code: "
                    + responseCode + " : "
                    + connection.getResponseMessage());
            }
        }
        catch (IOException io) {
            error.set(io);
        }
        finally {
            // Set in finally, so a failed upload still reports its duration.
            elapsedTime.set(Clock.now() - start);
        }

    }
}

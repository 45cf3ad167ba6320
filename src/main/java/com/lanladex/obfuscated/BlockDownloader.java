/*
 * Downloads one file block by block over HTTP byte-range requests and writes each block into a
 * block store. The constructor serialises the file's header into a URL-safe Base64 path and points
 * `url` at the first mirror. Each `downloadNextBlock` call claims the next block index under
 * `lock` and skips blocks already stored. It then opens a ranged connection, reads exactly the
 * block's stored size while reporting progress, and writes the block. Connection failures before
 * any server has answered move on to later mirrors, and 301/302 redirects replace `url` for all
 * later blocks. `skipToBlock` moves the shared cursor so later calls continue from a requested
 * block.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockDownloader {

    /**
     * Resolved once, at class initialisation, from the `httpDownloadHost` property, the test-mode
     * loopback address or a default host. Static fields initialise in textual order, so this must
     * stay above `mirrorUrls`, which reads it.
     */
    public static final String downloadHost = getHost();

    private static String getHost() {
        final IApplicationInfo appInfo = AppState.applicationInfo;
        final String property = appInfo == null ? null : appInfo.getProperty("httpDownloadHost");
        if (property != null) {
            return property;
        } else {
            // In test mode the blocks come from the data proxy's loopback address, as every server's.
            return AppFlags.hasTestFlag() ? EServerType.DATAPROXY.getLocalTestAddress(true, 0) : "downloads.example";
        }
    }

    private static final Logger log = LoggerFactory.getLogger(BlockDownloader.class);

    /**
     * Tried in order by `selectMirror`: plain HTTP on the default port, HTTP on port 38088, then
     * HTTPS.
     */
    private static final List mirrorUrls = Collections.unmodifiableList(Arrays.asList(new String[] {
            "http://" + downloadHost,
            "http://" + downloadHost + ":38088",
            "https://" + downloadHost,
    }));

    private final IntValueListener progressListener;
    private final BlockLayout fileBlocks;
    private final FileSink fileSink;
    private final BlockStore2 blockStore;
    private final Object lock = new Object();
    private final String fileName;
    private final Proxy proxy;

    /**
     * Index the next `downloadNextBlock` call will claim; it is read and written only under
     * `lock`.
     */
    private int nextBlock = 0;
    /**
     * Changed only by `skipToBlock`, and read back under `lock`.
     */
    private int lastRequestedBlock = 0;

    private final String path;

    /**
     * Index of the next mirror to try. `selectMirror` post-increments it, so it is already 1 after
     * the constructor.
     */
    private int mirrorIndex = 0;
    /**
     * Cleared once any server has returned a response code, so later connection errors are thrown
     * instead of switching mirrors.
     */
    private boolean allowMirrorFallback = true;
    /**
     * Current download URL, shared by all calls; mirror switches and redirects replace it.
     */
    private URL url;

    public BlockDownloader(DownloadContext ctx, FileSink f, IntValueListener progressListener) {
        fileSink = f;
        this.progressListener = progressListener;
        blockStore = ctx.getRecordOrNull();

        fileName = ctx.getRef().getHashKey().toString();

        final HeaderedMessage header = ctx.getRef();
        final FragmentationParameters fragParams = header.getFragmentation();
        final int blockSize = fragParams.getBlockSize();

        fileBlocks = new BlockLayout(header.getSize(), fragParams.getBlockCount(), blockSize);

        // `flip` turns the written buffer into a readable one, so `readRemaining` yields exactly
        // the bytes `toBytes` wrote and nothing of the unused capacity.
        ByteBuffer headerBuffer = ByteBuffer.allocate(1024);
        header.toBytes(headerBuffer);
        headerBuffer.flip();
        path = "/enccontents/" + UrlSafeBase64.encode(ByteCodecUtil.readRemaining(headerBuffer));
        selectMirror();

        proxy = new ProxySettings2(AppState.applicationInfo).buildProxy();
    }

    private void selectMirror() {
        try {
            // The post-increment advances past this mirror, and a malformed URL surfaces as an
            // unchecked `Error`.
            url = new URL(((String) mirrorUrls.get(mirrorIndex++)) + path);
            if (log.isDebugEnabled()) {
                log.debug("using " + url + " to download file " + fileName);
            }
        } catch (MalformedURLException e) {
            throw new Error(e);
        }
    }

    @SneakyThrows
    public void downloadNextBlock() {
        int blockIndex;
        // Claiming the index under the lock gives concurrent callers distinct blocks. Past the
        // last block the cursor wraps. For example, with 4 blocks and `nextBlock` 4, the call
        // takes block 0 and leaves `nextBlock` at 1.
        synchronized (lock) {
            blockIndex = nextBlock++;
            if (blockIndex >= fileBlocks.getBlockCount()) {
                // wrap around to the first block
                nextBlock = 0;
                blockIndex = nextBlock++;
            }
        }
        // Stored blocks cost no network request, so the wrap-around pass only fetches blocks that
        // are still missing.
        if (blockStore.hasBlock(blockIndex)) {
            // already got this block
            if (log.isDebugEnabled()) {
                log.debug("already got block " + blockIndex + " of file " + fileName);
            }
            return;
        }
        long debug_startTime = 0; // time the download
        if (log.isDebugEnabled()) {
            log.debug("downloading block " + blockIndex + " of file " + fileName);
            debug_startTime = Clock.now();
        }
        final int blockSize = fileBlocks.getStoredBlockSize(blockIndex);
        final InputStream conn = openBlockStream(blockIndex, blockSize);
        final byte[] block = new byte[blockSize];
        int receivedBytes = 0;
        // A single `read` may return fewer bytes than requested, so the loop advances the offset
        // until the block is full. For example, with a size of 1000, a read of 600 followed by a
        // read of 400 fills offsets 0–599, then 600–999.
        int awaitedBytes = block.length;
        try {
            do {
                final int receivedThisIteration = conn.read(block, receivedBytes, awaitedBytes);
                if (receivedThisIteration < 0) {
                    throw new IOException("unexpected EOF while reading block " + blockIndex + ": read: " + receivedBytes + " pending: " + awaitedBytes + " downloading from " + url.toExternalForm());
                }
                if (log.isTraceEnabled()) {
                    log.trace("received " + receivedThisIteration + " bytes of block " + blockIndex + " of file " + fileName);
                }
                // Progress is reported per chunk received, not per finished block.
                fileSink.addDownloaded(receivedThisIteration, true);
                if (progressListener != null) {
                    progressListener.onValueSet(receivedThisIteration);
                }
                receivedBytes += receivedThisIteration;
                awaitedBytes -= receivedThisIteration;
            } while (awaitedBytes > 0);
        } catch (SocketTimeoutException e) {
            throw timeoutError(e, blockStart(blockIndex), blockEnd(blockIndex, blockSize));
        } finally {
            // The stream is closed on success, on EOF and on timeout alike.
            conn.close();
        }
        if (log.isDebugEnabled()) {
            log.debug("downloaded block " + blockIndex + " of file " + fileName +
                    ": took " + ByteFormat.formatDurationParts(Clock.now() - debug_startTime));
        }
        // The store is open only around the write, and is closed even if `writeBlock` throws.
        blockStore.open(true);
        try {
            blockStore.writeBlock(blockIndex, block);
            fileSink.incrementCreatedBlocks();
        } finally {
            blockStore.close();
        }
    }

    private SocketTimeoutException timeoutError(SocketTimeoutException e, long blockStart, long blockEnd) {
        final SocketTimeoutException te = new SocketTimeoutException("timeout for file " + fileName + " downloading from " + url.toExternalForm() + " byteRange " + blockStart + "-" + blockEnd);
        te.initCause(e);
        return te;
    }

    private InputStream openBlockStream(int blockIndex, int blockSize) throws IOException {
        final HttpURLConnection conn = (HttpURLConnection) url.openConnection(proxy);
        // Redirects are followed by hand below, so that the new location becomes `url` for every
        // later block too.
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        final long blockStart = blockStart(blockIndex), blockEnd = blockEnd(blockIndex, blockSize);
        // HTTP ranges include their end byte. Block 2 with a block size of 1000 therefore requests
        // `bytes=2000-2999`.
        conn.addRequestProperty("Range", "bytes=" + blockStart + "-" + blockEnd);
        final int rc;
        try {
            try {
                rc = conn.getResponseCode();
            } catch (IOException e) {
                // Failure before any response: the same range is requested again from the next
                // mirror, as long as fallback is still allowed and mirrors remain.
                if (allowMirrorFallback && mirrorIndex < mirrorUrls.size()) {
                    selectMirror();
                    return openBlockStream(blockIndex, blockSize);
                } else {
                    throw e;
                }
            }
            allowMirrorFallback = false;
            // For a 301 or 302, `Location` replaces `url` permanently and the same range is
            // requested again from there.
            if (rc == HttpURLConnection.HTTP_MOVED_TEMP || rc == HttpURLConnection.HTTP_MOVED_PERM) {
                final String newLocation = conn.getHeaderField("Location");
                assert newLocation != null : "received redirect without Location header";
                url = new URL(newLocation);
                if (log.isDebugEnabled()) {
                    log.debug("got redirected to " + url.getHost() + " for further download of file " + fileName);
                }
                return openBlockStream(blockIndex, blockSize);
            } else {
                return conn.getInputStream();
            }
        } catch (SocketTimeoutException e) {
            throw timeoutError(e, blockStart, blockEnd);
        }
    }

    private long blockStart(int blockIndex) {
        // The cast to long happens before the multiply, so large offsets do not overflow int; 3000
        // × 1,000,000 already exceeds the int range. The start uses the layout's block size, while
        // the end adds the block's stored size.
        return (long) blockIndex * fileBlocks.getBlockSize();
    }

    private long blockEnd(int blockIndex, int blockSize) {
        return blockStart(blockIndex) + blockSize - 1;
    }

    public void skipToBlock(int skipToBlock) {
        // −1 means no position was requested, and the cursor is left unchanged.
        if (skipToBlock == -1) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("let downloader skip to block " + skipToBlock + " of file " + fileName);
        }
        synchronized (lock) {
            // Only the next claimed index moves; a block already being downloaded finishes
            // normally.
            this.nextBlock = skipToBlock;
            lastRequestedBlock = skipToBlock;
        }
    }

    public int getLastRequestedBlock() {
        synchronized (lock) {
            return lastRequestedBlock;
        }
    }

    String getUrlHost() {
        return url.getHost();
    }

    public String toString() {
        int nextToDownload;
        int lastRequested;
        synchronized (lock) {
            nextToDownload = nextBlock;
            lastRequested = lastRequestedBlock;
        }
        String protocol = url.getProtocol();
        String host = url.getHost();
        // `getPort` returns −1 when the URL names no port, so the protocol's default port is shown
        // instead.
        String port = String.valueOf(url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
        return "protocol: " + protocol + ", host: " + host + ", port: " + port
                 + ", lastRequestedBlock: " + lastRequested + ", nextBlockToDownload: " + nextToDownload;
    }
}

package com.lanladex.obfuscated;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Used to store user settings for P2P network communications, like buffer sizes, bandwidth limits, the packet
 * retransmission timeout, etc.
 * 
 */

public class ConnectionSettings extends SerializableMessage {

    /**
     * 10240 bytes.
     */
    private int sendBufferSize = 0x02800; // 10k
    /**
     * 102400 bytes, the most setDownloadLimit grows this buffer to.
     */
    private int receiveBufferSize = 0x19000; // 100K
    /**
     * 102400 bytes per second.
     */
    private int uploadLimit = 0x19000; // 100K
    /**
     * 614400 bytes per second.
     */
    private int downloadLimit = 0x96000; // 600K

    /**
     * In milliseconds
     */
    private int timeout = 450;
    private double uploadRatio = 0.02;
    private double downloadRatio = 0.03;
    private String bindAddress = null;
    /**
     * -1 means no fixed port.
     */
    private int localPort = -1;
    private int maxUploads = 50;
    /**
     * No initializer, so zero until set or read.
     */
    private int minUploads;
    private boolean autoStart = true;

    /**
     * Return the local port to use for local P2P connections.
     * 
     * @return The port number. -1 if unspecified, other values means the port number to be used.
     * 
     */
    public int getLocalPort() {
        return localPort;
    }

    /**
     * Set the local port to be used for P2P connections.
     * 
     * @param localPort
     *            the port number, -1 means unspecified.
     */
    public void setLocalPort(final int localPort) {
        this.localPort = localPort;
    }

    /**
     * Get the buffer size for the receive buffer.
     * 
     * @return The size of the receive buffer in byte.
     */
    public int getReceiveBufferSize() {
        return receiveBufferSize;
    }

    /**
     * Set the maximum number of simultaneous uploads.
     * 
     * @param maxUploads
     *            the number of maximum simultaneous uploads.
     */
    public void setMaxUploads(final int maxUploads) {
        this.maxUploads = maxUploads;
    }

    /**
     * Returns the number of simultaneous uploads
     * 
     * @return the maximum number of simultaneous uploads
     */
    public int getMaxUploads() {
        // Negative stored values are reported as 0.
        return Math.max(0, this.maxUploads);
    }

    /**
     * Set the minimum number of simultaneous uploads.
     * 
     * @param minUploads
     *            The minimum number of uploads.
     */
    public void setMinUploads(final int minUploads) {
        this.minUploads = minUploads;
    }

    /**
     * Get the minimum uploads.
     * 
     * @return the minimum number of uploads.
     */
    public int getMinUploads() {
        return minUploads;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    /**
     * Get the download bandwidth limit.
     * 
     * @return the download limit in byte / second.
     */
    public int getDownloadLimit() {
        return downloadLimit;
    }

    /**
     * Set the maximum bandwidth to be available for downloads.
     * 
     * @param value
     *            the bandwidth limit in byte / second.
     */
    public void setDownloadLimit(final int value) {
        // Floor of 10240 bytes per second. Example: 5000 becomes 10240, and a receive buffer of
        // 102400 shrinks to 10240.
        this.downloadLimit = Math.max(value, 10 * 1024);
        // the receive buffer never exceeds the download limit
        if (downloadLimit < receiveBufferSize) {
            this.receiveBufferSize = downloadLimit;
        } else if (receiveBufferSize < 100 * 1024) {
            // otherwise grow it up to at most 100KB
            this.receiveBufferSize = Math.min(downloadLimit, 100 * 1024);
        }
    }

    /**
     * Get the upload bandwidth limit.
     * 
     * @return the upload limit in byte / second.
     */
    public int getUploadLimit() {
        return uploadLimit;
    }

    /**
     * Set the maximum bandwidth to be available for uploads.
     * 
     * @param value
     *            the bandwidth limit in byte / second.
     */
    public void setUploadLimit(final int value) {
        // Floor of 10240 bytes per second; the upload value has no link to any buffer.
        this.uploadLimit = Math.max(value, 10 * 1024);
    }

    /**
     * Get the maximum upload ratio.
     * 
     * @return the max.
     */
    public double getUploadRatio() {
        // Reported value is capped at 0.5 whatever was stored.
        return Math.min(0.5, uploadRatio);
    }

    /**
     * Set the maximum upload ratio.
     * 
     * @param value
     *            the upload ratio
     */
    public void setUploadRatio(final double value) {
        // Stored uncapped; only the getter caps it.
        this.uploadRatio = value;
    }

    /**
     * Get the max download ratio.
     * 
     * @return the max download ratio.
     */
    public double getDownloadRatio() {
        return Math.min(0.5, downloadRatio);
    }

    /**
     * Set the download ratio.
     * 
     * @param value
     *            the new value.
     */
    public void setDownloadRatio(final double value) {
        this.downloadRatio = value;
    }

    /**
     * Get the timeout before resending P2P messages, in milliseconds.
     * 
     * @return the timeout.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Set the timout before resending P2P messages in milliseconds.
     * 
     * @param value
     *            the new timeout in milliseconds.
     */
    public void setTimeout(final int value) {
        this.timeout = value;
    }

    /**
     * Get the address to bind against on newly opened TCP sockets.
     * 
     * @return the address, of null if none is specified.
     */
    public String getBindAddress() {
        return bindAddress;
    }

    /**
     * Set the address to bind new TCP sockets to locally. Set to empty to unbind.
     * 
     * @throws UnknownHostException
     *             if address could not be resolved.
     */
    public void setBindAddress(final String bindAddress) throws UnknownHostException {
        // An empty string clears the address without resolving it.
        if (bindAddress != null && bindAddress.length() == 0) {
            this.bindAddress = null;
        } else if (this.bindAddress == null || !this.bindAddress.equals(bindAddress)) {
            // check the String
            InetAddress.getByName(bindAddress);
            // and start binding
            this.bindAddress = bindAddress;
        }
    }

    @Override
    public short getType() {
        // Message type tag; it must stay stable for stored settings.
        return 2504;
    }

    @Override
    public int readBody(final ByteBuffer buffer) {
        // Layout: superclass body, one count byte, then for each field a length, an int key and
        // the value.
        int length = super.readBody(buffer);
        byte c = buffer.get();
        // The count is a signed byte, so at most 127 fields are read.
        for (; c > 0; --c) {
            int fieldLength = BinaryCodec.readEncodedShort(buffer);
            final int key = buffer.getInt();
            int fieldStart = buffer.position();
            // Fields are matched by key, so their order in the stream does not matter.
            switch (key) {
            case 880263986:
                sendBufferSize = BinaryCodec.readIntPlain(buffer);
                break;
            case 1499289593:
                receiveBufferSize = BinaryCodec.readIntPlain(buffer);
                break;
            case 1848673797:
                uploadLimit = BinaryCodec.readIntPlain(buffer);
                break;
            case 283602630:
                downloadLimit = BinaryCodec.readIntPlain(buffer);
                break;
            case -254436934:
                uploadRatio = BinaryCodec.readDouble(buffer);
                break;
            case -1969290889:
                downloadRatio = BinaryCodec.readDouble(buffer);
                break;
            case -1445116929:
                timeout = BinaryCodec.readIntPlain(buffer);
                break;
            case 1715418633:
                bindAddress = BinaryCodec.readUtf16String(buffer);
                break;
            case -1205322100:
                localPort = BinaryCodec.readIntPlain(buffer);
                break;
            case -332628511:
                maxUploads = BinaryCodec.readIntPlain(buffer);
                break;
            case -180244880:
                minUploads = BinaryCodec.readIntPlain(buffer);
                break;
            case -1000461619:
                autoStart = BinaryCodec.readBoolean(buffer);
                break;
            default:
                // unknown field
                addEntry(buffer, fieldLength, key, length);
            }
            // Checks that the field consumed exactly its declared length.
            checkReadLength(buffer, fieldStart, fieldLength, key);
        }
        // The extra 1 is the count byte.
        return length + 1;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        int length = super.writeBody(buffer);
        byte count = 0;
        // Space for the field count, filled in at the end by writeEntries.
        int position = reserveByte(buffer);
        // Each field reserves its length, writes the value, then patches the real length in; count
        // must rise once per field written.
        int firstLengthPos = reserveLength(buffer, 1499289593);
        BinaryCodec.writeInt(receiveBufferSize, buffer);
        patchLength(buffer, firstLengthPos);
        count++;
        int lengthPos = reserveLength(buffer, 880263986);
        BinaryCodec.writeInt(sendBufferSize, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, -332628511);
        BinaryCodec.writeInt(maxUploads, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, -1000461619);
        BinaryCodec.writeBoolean(autoStart, buffer);
        patchLength(buffer, lengthPos);
        count++;
        // Left out when null, so a reader keeps its default of null.
        if (bindAddress != null) {
            lengthPos = reserveLength(buffer, 1715418633);
            BinaryCodec.writeUtf16String(bindAddress, buffer);
            patchLength(buffer, lengthPos);
            count++;
        }
        lengthPos = reserveLength(buffer, -1205322100);
        BinaryCodec.writeInt(localPort, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, 283602630);
        BinaryCodec.writeInt(downloadLimit, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, 1848673797);
        BinaryCodec.writeInt(uploadLimit, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, -254436934);
        BinaryCodec.writeDouble(uploadRatio, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, -1969290889);
        BinaryCodec.writeDouble(downloadRatio, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, -1445116929);
        BinaryCodec.writeInt(timeout, buffer);
        patchLength(buffer, lengthPos);
        count++;
        lengthPos = reserveLength(buffer, -180244880);
        BinaryCodec.writeInt(minUploads, buffer);
        patchLength(buffer, lengthPos);
        // Any new field needs its own count++ and a matching case in readBody.
        count++;
        writeEntries(buffer, count, position, length);
        return length + 1;
    }
}

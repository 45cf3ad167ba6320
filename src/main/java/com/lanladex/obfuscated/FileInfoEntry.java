/*
 * Future-style result that a single onProgress callback fills in: the callback stores status,
 * offset, modification time, checksum and name, then completes the future with the
 * VersionedFileName. Each getter calls get() before reading its field, so reads are tied to that
 * completion.
 */
package com.lanladex.obfuscated;

public class FileInfoEntry extends FutureResult implements TransferEventListener {

    private int status;
    private long add, lastModified;
    private String checksum, originalName;

    public void onProgress(int status, long add, long lastModified, VersionedFileName vfs, String checksum, String inputMd5) {
        this.status = status;
        this.add = add;
        this.lastModified = lastModified;
        this.checksum = checksum;
        // The inputMd5 argument is what getOriginalName later returns.
        this.originalName = inputMd5;
        // Completion comes last, so anything that waits on the future sees fields that are already
        // set.
        super.complete(vfs);
    }
    
    public int getStatus() {
        get();
        return status;
    }
    
    public long getOffset() {
        get();
        return add;
    }
    
    public String getOriginalName() {
        get();
        return originalName;
    };

}

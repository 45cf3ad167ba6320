/*
 * Declares four notifications, each handing a key, block or chunk description to a listener,
 * receiver or visitor that the caller supplies; implementations decide how to act on each one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

public interface HashKeyCallback {

    public void notifyKey(ResizeCallback callback, HashKey key);

    public void notifyKeyAt(UploadReminderReceiver receiver, HashKey key, long l);

    public void notifyBlock(KeyRangeUsageListener keyRangeUsageListener, long originalBlockFirstFileOffset, int bytesUsedInBlock, Signature signature);

    public void notifyChunk(KeyRangeUsageVisitor visitor, long blockOffset, ShortRange chunkIndexRange, int bytesUsedInBlock, int numberOfChunks, Signature blockSignature);

}

package com.lanladex.obfuscated;

import com.lanladex.common.data.IntegrityCheckFailedException;
import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

/**
 * Callback contract for receiving numbered data blocks from network sources, with hooks to report
 * block sizes, flush, verify integrity, release the blocks and handle errors.
 */
public interface BlockHandler {
    public void readBlock(NetworkAddress source, int blockNr, ByteBuffer buffer) throws InvalidDataException;
    public int getBlockSize(int blockNr);
    public void flushBlocks();
    public void checkIntegrity() throws IntegrityCheckFailedException;
    public void releaseBlocks();
    public void handleError(Object obj);
}

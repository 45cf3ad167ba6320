package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * What a fragment transfer asks of the download it belongs to: requesting data, storing the blocks
 * that arrive and running work on the download's thread.
 */
public interface PacketRouter {

    void process(FiveByteKey fragmentHash, NetworkAddress address, ProgressListener4 downloadHandler);

    FlowControl createRequest(NetworkAddress address, FiveByteKey fragmentId, BitVector required, BlockHandler transferManager);

    BitVector getByCode(short address);

    /**
     * The blocks of the download already here.
     */
    BitVector getDefault();

    /**
     * The level requests are made at.
     */
    int getCount();

    void handlePacket(short code, int startFrame, ByteBuffer buffer, boolean zlibCompressed);

    void register(Completable2 downloadManager);

    void remove(short code);
}

package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * Data of one fragment as it is sent: cut into packets of up to 1024 bytes, read one packet at a
 * time.
 */
public abstract class DataSource {

	/**
	 * Tells the source which packet will be read next, so it can prepare it.
	 */
	public abstract void seek(int packetIndex);

	/**
	 * @param packetIndex the number of the packet to read
	 * @param header the header of the transfer the packet belongs to
	 * @param tick the send count stamped on the packet
	 */
	public abstract DataChunk readPacket(int packetIndex, MessageHeader header, int tick) throws IOException;

	public abstract int getPacketCount();

	/**
	 * @return the size of the whole data in bytes
	 */
	public abstract int getPacketSize();
}

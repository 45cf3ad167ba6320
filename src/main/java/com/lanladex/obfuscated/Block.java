/*
 * Holds one chunk as an array of packet buffers, either filled packet by packet or built complete
 * from a byte array. The id packs the chunk number above a 10-bit packet index, and the static
 * helpers unpack it. Callers add packets with putPacket until isComplete sees every slot counted,
 * then read slots with get or join them with toBytes, which sizes its output as if each packet
 * before the last holds 1024 bytes.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class Block {

	/**
	 * Chunk number shifted left 10 bits, OR'd with a packet index below 1024.
	 */
	private int id;
	private ByteBuffer[] packets;
	/**
	 * Number of slots filled so far; isComplete compares it with packets.length.
	 */
	private byte receivedCount;
	/**
	 * Set to 1 by the byte-array constructor; putPacket asserts it never finds an empty slot while
	 * status is 1.
	 */
	public byte status;

	public Block(int packetIndex, int chunkNumber, int lastPacketIndex) {
		// lastPacketIndex is used as the slot count, so slots run from 0 to lastPacketIndex - 1.
		packets = new ByteBuffer[lastPacketIndex];
		receivedCount = 0;
		this.id = makeId(packetIndex, chunkNumber);
	}

	// chunk number in the upper bits, packet index in the lower 10 bits
	public static int makeId(int packetIndex, int chunkNumber) {
		assert packetIndex < 1024;
		assert chunkNumber < 2097151;
		// Example: chunk 3, packet 5 gives (3 << 10) | 5 = 3077.
		return (chunkNumber << 10) | packetIndex;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Block(byte[] data, int packetOff) {
		// Rounds up to whole packets: 2500 bytes from offset 0 gives 2499 / 1024 + 1 = 3 slots,
		// holding 1024, 1024 and 452 bytes.
		packets = new ByteBuffer[(data.length - packetOff - 1) / 1024 + 1];
		for (int i = 0; i < packets.length; i++) {
			int len = Math.min(1024, data.length - packetOff);
			// wrap shares the caller's array without copying, so later writes to data show through
			// the packets.
			packets[i] = ByteBuffer.wrap(data, packetOff, len);
			packetOff += len;
		}
		// Every slot is filled, so isComplete holds at once.
		receivedCount = (byte) packets.length;
		this.status = 1;
		assert isComplete();
	}

	public int getChunkNumber() {
		return id >> 10;
	}

	public static int getPacketIndex(int packetId) {
		return packetId & 1023;
	}

	public static int getChunkIndex(int id) {
		return id >> 10;
	}

	protected boolean putPacket(int packetIndex, ByteBuffer packet) {
		assert packet.position() == 0;
		// Slot positions repeat every 16 indices; the remainder must be below packets.length or
		// the array access throws.
		packetIndex %= 16;
		// A filled slot keeps its first packet; the new one is dropped and true reports the
		// duplicate.
		if (packets[packetIndex] == null) {
			assert status != 1;
			// A short packet is copied into a 1024-byte buffer and flipped, so remaining() still
			// gives its real length: a 300-byte packet ends with position 0 and limit 300.
			if (packet.remaining() < 1024) {
				ByteBuffer buffer = ByteBuffer.allocate(1024);
				buffer.put(packet);
				buffer.flip();
				packets[packetIndex] = buffer;
			} else
				packets[packetIndex] = packet.slice();
			receivedCount++;
			return false;
		}
		return true;
	}

	public boolean isComplete() {
		if (receivedCount == packets.length)
			return true;
		return false;
	}

	protected ByteBuffer get(int packetIndex) {
		packetIndex %= 16;
		assert packets[packetIndex] != null;
		// The slice has its own position and limit over the same bytes, so the caller's reads do
		// not move the stored buffer.
		return packets[packetIndex].slice();
	}

	@Override
	public String toString() {
		int missing = 0;
		for (ByteBuffer buffer : packets) {
			if (buffer == null)
				missing++;
		}
		return "Chunk with " + missing + " missing packets";
	}

	public byte[] toBytes() {
		int lastIndex = packets.length - 1;
		// Example: three packets, the last holding 452 bytes, give 2 * 1024 + 452 = 2500. An empty
		// last slot throws NullPointerException here.
		byte[] dest = new byte[lastIndex * 1024 + packets[lastIndex].remaining()];
		int read = 0;
		for (ByteBuffer packet : packets) {
			// Reading through a slice leaves the stored buffer's position alone, so toBytes can
			// run again with the same result.
			packet = packet.slice();
			int remaining = packet.remaining();
			assert remaining <= dest.length - read : dest.length + ", " + lastIndex + ", " + remaining + ", " + packets[lastIndex].remaining();
			packet.get(dest, read, remaining);
			read += remaining;
		}
		return dest;
	}

}

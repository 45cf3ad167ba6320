/*
 * Carries one payload of at most 1024 bytes with a number, a flags byte, and an optional stamp and
 * header. It reads and writes them in the order flags, stamp, header, number, payload length,
 * payload. Flag bit 1 marks a stamp, bit 2 a header and bit 8 a deletion mark.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DataChunk extends TimedMessage {

	private int num;
	private byte flags;
	private TimeStamp tag;
	private ByteBuffer data;
	private MessageHeader header;

	public DataChunk(byte[] data, int offset, int num, MessageHeader e, int ticks) {
		// The view is capped at 1024 bytes from offset, so a longer array yields only its first
		// chunk.
		this(ByteBuffer.wrap(data, offset, Math.min(data.length - offset, 1024)), num, e, ticks);
	}

	public DataChunk(ByteBuffer data, int num, MessageHeader e, int ticks) {
		super(e, ticks);
		this.num = num;
		this.data = data;
		assert this.data.remaining() <= 1024;
	}

	public void markDeleted() {
		this.flags |= 8;
	}

	public DataChunk(ByteBuffer buf) {
		super(buf);
		flags = buf.get();
		if ((flags & 1) != 0) {
			tag = TimeStamp.fromBytes(buf);
		}
		if (hasHeader()) {
			header = MessageHeader.read(buf);
		}
		num = BinaryCodec.decodeVarInt(buf);
		int payloadSize = BinaryCodec.readPackedInt(buf);
		int oldlimit = buf.limit();
		// The payload becomes a slice bounded by its stated size; the limit is then restored and
		// the position moved past the payload so reading can continue with whatever follows.
		int newLimit = buf.position() + payloadSize;
		assert newLimit <= buf.capacity() && newLimit >= 0 : buf;
		buf.limit(newLimit);
		data = buf.slice();
		buf.position(buf.limit());
		buf.limit(oldlimit);
	}

	public void setSignature(TimeStamp tag) {
		this.flags |= 1;
		tag.invalidate();
		this.tag = tag;
	}

	public void setHeader(MessageHeader header) {
		this.header = header;
		this.flags |= 2;
	}

	public boolean hasHeader() {
		return (flags & 2) != 0;
	}

	public MessageHeader getHeader() {
		return header;
	}

	public int getNum() {
		return num;
	}

	@Override
	public boolean isValid() {
		// True whenever the deletion flag is set; otherwise only while getTick is below 4.
		return (flags & 8) != 0 || getTick() < 4;
	}

	public ByteBuffer getData() {
		return data;
	}

	public boolean hasSignature() {
		return tag != null;
	}

	public static int chunkCount(int totalSize) {
		// Ceiling division by 1024: 1024 gives 1 and 1025 gives 2, while 0 gives 1 because -1/1024
		// truncates to 0.
		return (totalSize - 1) / 1024 + 1;
	}

	

	public int getSignatureSize() {
		return tag.elapsed();
	}

	@Override
	public byte getType() {
		return -1;
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		buf.put(flags);
		if (tag != null) {
			tag.toBytes(buf);
		}
		if (hasHeader()) {
			header.toBytes(buf);
		}

		BinaryCodec.encodePackedInt(buf, num);
		BinaryCodec.writePackedInt(data.remaining(), buf);
		// put advances the payload's position, so it is reset afterwards to keep the data writable
		// again.
		int pos = data.position();
		buf.put(data);
		data.position(pos);
	}
	
	@Override
	public String toString() {
		String str = super.toString();
		str += "\t\tmyData: " + data + "\n";
		str += "\t\tnum: " + num + "\n";
		return str;
	}
}

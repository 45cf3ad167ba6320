/*
 * Message of type 1398 holding child mappings, a hidden flag, metadata and start and end
 * references. Its body is a count byte followed by entries of length, int tag and payload.
 * readBody dispatches on the tag, hands unknown tags to addEntry and has checkReadLength compare
 * each entry's consumed bytes with its stated length. writeBody reserves the count byte and each
 * length slot and patches them once the payload is written.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementListing extends SerializableMessage {

	private KeyMapping[] children;

	private boolean hidden;

	private UploadsMessage meta;

	private Message307 startRef;

	private Message307 endRef;

	/**
	 * Null means no children; the loop only asserts non-null elements, so it checks nothing unless
	 * assertions are enabled.
	 */
	public void setChildren(KeyMapping[] children) {
		this.children = children;
		if (children != null) {
			for (KeyMapping mapping : children) {
				assert mapping != null;
			}
		}
	}

	public boolean isHidden() {
		return hidden;
	}

	public KeyMapping[] getChildren() {
		return children;
	}

	public UploadsMessage getMeta() {
		return meta;
	}

	public Message307 getStartRef() {
		return startRef;
	}

	public Message307 getEndRef() {
		return endRef;
	}

	@Override
	public short getType() {
		return 1398;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int bodyLength = super.readBody(buf);
		// The entry count is read as a single byte.
		byte entries = buf.get();
		for (int i = 0; i < entries; i++) {
			int len = BinaryCodec.readEncodedShort(buf);
			int fmt = buf.getInt();
			int payloadStart = buf.position();
			switch (fmt) {
				case 3496698: {
					int n = BinaryCodec.readPackedInt(buf);
					// Caps the array size by the bytes left in the buffer, so a bad count fails
					// before a large allocation.
					if (n < 0 || n > buf.remaining()) throw new BufferUnderflowException();
					children = new KeyMapping[n];
					for (int j = 0; j < n; j++) {
						children[j] = (KeyMapping) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
					}
					break;
				}
				case -586339537:
					hidden = BinaryCodec.readBoolean(buf);
					break;
				case -226643310:
					meta = (UploadsMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
					break;
				case 181936937:
					startRef = (Message307) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
					break;
				case 264523118:
					endRef = (Message307) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
					break;
				default:
					// Entries with other tags are kept through addEntry instead of failing.
					addEntry(buf, len, fmt, bodyLength);
			}
			checkReadLength(buf, payloadStart, len, fmt);
		}

		// readBody and writeBody both return the parent's length plus one.
		return ++bodyLength;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int bodyLength = super.writeBody(buf);
		int entries = 0;
		// Holds the count byte's position; writeEntries fills it once the count is known.
		int posEntries = reserveByte(buf);

		// Write order differs from the read switch; that works because the reader dispatches by
		// tag, not position.
		if (this.endRef != null) {
			entries++;
			int posLength = reserveLength(buf, 264523118);
			endRef.toBytes(buf);
			patchLength(buf, posLength);
		}
		if (this.startRef != null) {
			entries++;
			int posLength1 = reserveLength(buf, 181936937);
			startRef.toBytes(buf);
			patchLength(buf, posLength1);
		}
		if (this.children != null) {
			entries++;
			int posLength1 = reserveLength(buf, 3496698);
			BinaryCodec.writePackedInt(this.children.length, buf);
			for (KeyMapping mapping : this.children)
				mapping.toBytes(buf);
			patchLength(buf, posLength1);
		}

		// hidden is always written, so every written body has at least one entry.
		entries++;
		int posLength = reserveLength(buf, -586339537);
		BinaryCodec.writeBoolean(hidden, buf);
		patchLength(buf, posLength);

		if (this.meta != null) {
			entries++;
			int posLength2 = reserveLength(buf, -226643310);
			this.meta.toBytes(buf);
			patchLength(buf, posLength2);
		}

		writeEntries(buf, (byte) entries, posEntries, bodyLength);
		return ++bodyLength;
	}
}

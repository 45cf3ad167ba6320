package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * One child of an ElementListing: the key the child is listed under and the key of the element it
 * stands for. Type 1397, next to ElementListing; the layout is our own, one field per key tagged
 * with its name's hash, as FieldRecord does.
 */
public class KeyMapping extends SerializableMessage {

	private ElementKey source;

	private ElementKey target;

	public KeyMapping(ElementKey source, ElementKey target) {
		this.source = source;
		this.target = target;
	}

	public KeyMapping() {
	}

	public ElementKey getSource() {
		return source;
	}

	public ElementKey getTarget() {
		return target;
	}

	@Override
	public short getType() {
		return 1397;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int bodyLength = super.readBody(buf);
		byte entries = buf.get();
		for (int i = 0; i < entries; i++) {
			int len = BinaryCodec.readEncodedShort(buf);
			int tag = buf.getInt();
			int payloadStart = buf.position();
			switch (tag) {
				case SOURCE:
					source = ElementKey.createFromData(buf);
					break;
				case TARGET:
					target = ElementKey.createFromData(buf);
					break;
				default:
					addEntry(buf, len, tag, bodyLength);
			}
			checkReadLength(buf, payloadStart, len, tag);
		}
		return bodyLength + 1;
	}

	/**
	 * A null key is left out.
	 */
	@Override
	public int writeBody(ByteBuffer buf) {
		int bodyLength = super.writeBody(buf);
		byte entries = 0;
		int posEntries = reserveByte(buf);
		int posLength;
		if (source != null) {
			entries++;
			posLength = reserveLength(buf, SOURCE);
			source.toBytes(buf);
			patchLength(buf, posLength);
		}
		if (target != null) {
			entries++;
			posLength = reserveLength(buf, TARGET);
			target.toBytes(buf);
			patchLength(buf, posLength);
		}
		writeEntries(buf, entries, posEntries, bodyLength);
		return bodyLength + 1;
	}

	private static final int SOURCE = -896505829;
	private static final int TARGET = -880905839;
}

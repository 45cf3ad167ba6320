package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Message type 80, written for FolderElement's pending invitation links (findElementLink) and
 * ElementLink's label: the key of the invited element and the name shown while the invitation
 * is pending. Its field layout is our own, in the style of its siblings.
 */
public class InviteFriendMessage extends SerializableMessage {

	private ElementKey elementKey;
	private String name;

	public InviteFriendMessage(ElementKey elementKey, String name) {
		this.elementKey = elementKey;
		this.name = name;
	}

	public InviteFriendMessage() {
		super();
	}

	/**
	 * The invitation this link carries; the message holds its data itself.
	 */
	public InviteFriendMessage getInvitationData() {
		return this;
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	public String getName() {
		return name;
	}

	@Override
	public short getType() {
		return 80;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int l = super.readBody(in);
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(in);
			int id = in.getInt();
			int start = in.position();
			switch (id) {
			case 575919555:
				elementKey = ElementKey.createFromData(in);
				break;
			case 3373707:
				name = BinaryCodec.readUtf8String(in);
				break;
			default:
				addEntry(in, length, id, l);
			}
			checkReadLength(in, start, length, id);
		}
		return l + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int l = super.writeBody(out);
		byte count = 0;
		int countPos = reserveByte(out);
		if (elementKey != null) {
			count++;
			int start = reserveLength(out, 575919555);
			elementKey.toBytes(out);
			patchLength(out, start);
		}
		if (name != null) {
			count++;
			int start = reserveLength(out, 3373707);
			BinaryCodec.writeUtf8String(name, out);
			patchLength(out, start);
		}
		writeEntries(out, count, countPos, l);
		return l + 1;
	}
}

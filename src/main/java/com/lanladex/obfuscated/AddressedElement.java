package com.lanladex.obfuscated;

// The login record SessionManager.fireLogin reports to Analytics (message 2914, LanladexExceptionFactory): the address the client is seen at and the user who logged in.
import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class AddressedElement extends FlaggedRecord {

	private String address;
	private ElementKey user;

	public AddressedElement(String address, ElementKey user) {
		super(true, false);
		this.address = address;
		this.user = user;
	}

	public AddressedElement() {
	}

	public String getAddress() {
		return address;
	}

	public ElementKey getUser() {
		return user;
	}

	public short getType() {
		return 2914;
	}

	public int readBody(ByteBuffer bb) {
		int res = super.readBody(bb);
		byte fieldCount = bb.get();
		// Fields may come in any order; an id that is not known is kept through addEntry.
		for (int i = 0; i < fieldCount; i++) {
			int fieldSize = BinaryCodec.readEncodedShort(bb);
			int fieldId = bb.getInt();
			int fieldStart = bb.position();
			switch (fieldId) {
			case -1147692044:
				address = BinaryCodec.readUtf8String(bb);
				break;
			case 3599307:
				user = ElementKey.createFromData(bb);
				break;
			default:
				addEntry(bb, fieldSize, fieldId, res);
			}
			checkReadLength(bb, fieldStart, fieldSize, fieldId);
		}
		return res + 1;
	}

	public int writeBody(ByteBuffer bb) {
		int res = super.writeBody(bb);
		byte fieldCount = 0;
		int countPosition = reserveByte(bb);
		int lengthPosition;

		if (address != null) {
			fieldCount++;
			lengthPosition = reserveLength(bb, -1147692044);
			BinaryCodec.writeUtf8String(address, bb);
			patchLength(bb, lengthPosition);
		}

		if (user != null) {
			fieldCount++;
			lengthPosition = reserveLength(bb, 3599307);
			user.toBytes(bb);
			patchLength(bb, lengthPosition);
		}

		writeEntries(bb, fieldCount, countPosition, res);
		return res + 1;
	}
}

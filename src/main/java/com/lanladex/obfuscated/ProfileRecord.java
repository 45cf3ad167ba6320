/*
 * Profile message of type 315 made of tagged fields: each field is written as an integer tag and a
 * length, followed by its value. writeBody emits only non-null fields plus the visible flag, and
 * patches the field count into a byte reserved up front. readBody dispatches on the tag, so it
 * accepts fields in any order, and it leaves tags it does not know to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ProfileRecord extends SerializableMessage {
	private ElementKey elementKey;
	private String name;
	private String state;
	private String postalCode;
	private String description;
	private String street;
	private String street2;
	private String city;
	private String phoneNumber;
	private String country;
	private boolean visible;
	private ProfileExtras extras;
	@Override

	public short getType() {
		return 315;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int startPosition = super.readBody(buf);
		// The count byte is read as a signed value. Each entry then reads its encoded-short length
		// and its int tag, and the position after the tag is kept for checkReadLength.
		int count = buf.get();
		for (int j = 0; j < count; ++j) {
			int length = BinaryCodec.readEncodedShort(buf);
			int messageType = buf.getInt();
			int pos = buf.position();
			// The tags are fixed integers shared with writeBody; each field's tag must be the same
			// on both sides.
			switch (messageType) {

			case -147152236:
				elementKey=ElementKey.createFromData(buf);
			break;

			case -1926036653:
				visible=BinaryCodec.readBoolean(buf);
			break;

			case -1581184615:
				description=BinaryCodec.readUtf16String(buf);
			break;

			case -1218714946:
				street2=BinaryCodec.readUtf16String(buf);
			break;

			case -1218714947:
				street=BinaryCodec.readUtf16String(buf);
			break;

			case -4398157:
				phoneNumber=BinaryCodec.readUtf16String(buf);
			break;

			case 3053931:
				city=BinaryCodec.readUtf16String(buf);
			break;

			case 3373707:
				name=BinaryCodec.readUtf16String(buf);
			break;

			case 109757585:
				state=BinaryCodec.readUtf16String(buf);
			break;

			case 957831062:
				country=BinaryCodec.readUtf16String(buf);
			break;

			case 1385331534:
				extras= (ProfileExtras) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
			break;

			case 2012106040:
				postalCode=BinaryCodec.readUtf16String(buf);
			break;

			// Unknown tags are handed to addEntry with their length instead of failing the read.
			default:
				addEntry(buf, length, messageType, startPosition);
			break;
			}
			// Runs after every entry, known or not, with the position just after the tag and the
			// entry's declared length.
			checkReadLength(buf,pos, length, messageType);
		}
		return startPosition + 1;
	}


	@Override
	public int writeBody(ByteBuffer buf) {
		int startPos = super.writeBody(buf);
		// Reserves one byte for the field count, which is only known once all fields are written.
		int patch1 = reserveByte(buf);
		int count = 0;
		if(street!=null) {
			count++;
			// reserveLength writes the tag with room for a length, and patchLength fills in that
			// length once the value is written.
			int tmPos=reserveLength(buf, -1218714947);
			BinaryCodec.writeUtf16String(street, buf);
			patchLength(buf, tmPos);
		}
		if(street2!=null) {
			count++;
			int tmPos=reserveLength(buf, -1218714946);
			BinaryCodec.writeUtf16String(street2, buf);
			patchLength(buf, tmPos);
		}
		if(city!=null) {
			count++;
			int tmPos=reserveLength(buf, 3053931);
			BinaryCodec.writeUtf16String(city, buf);
			patchLength(buf, tmPos);
		}
		if(country!=null) {
			count++;
			int tmPos=reserveLength(buf, 957831062);
			BinaryCodec.writeUtf16String(country, buf);
			patchLength(buf, tmPos);
		}
		if(description!=null) {
			count++;
			int tmPos=reserveLength(buf, -1581184615);
			BinaryCodec.writeUtf16String(description, buf);
			patchLength(buf, tmPos);
		}

			// visible is a primitive with no null state, so it is always written. Example: a
			// profile with only name set writes a count of 2.
			count++;
			int visiblePos=reserveLength(buf, -1926036653);
			BinaryCodec.writeBoolean(visible, buf);
			patchLength(buf, visiblePos);

		if(name!=null) {
			count++;
			int tmPos=reserveLength(buf, 3373707);
			BinaryCodec.writeUtf16String(name, buf);
			patchLength(buf, tmPos);
		}
		if(phoneNumber!=null) {
			count++;
			int tmPos=reserveLength(buf, -4398157);
			BinaryCodec.writeUtf16String(phoneNumber, buf);
			patchLength(buf, tmPos);
		}
		if(extras!=null) {
			count++;
			int tmPos=reserveLength(buf, 1385331534);
			extras.toBytes(buf);
			patchLength(buf, tmPos);
		}
		if(postalCode!=null) {
			count++;
			int tmPos=reserveLength(buf, 2012106040);
			BinaryCodec.writeUtf16String(postalCode, buf);
			patchLength(buf, tmPos);
		}
		if(state!=null) {
			count++;
			int tmPos=reserveLength(buf, 109757585);
			BinaryCodec.writeUtf16String(state, buf);
			patchLength(buf, tmPos);
		}
		if(elementKey!=null) {
			count++;
			int tmPos=reserveLength(buf, -147152236);
			elementKey.toBytes(buf);
			patchLength(buf, tmPos);
		}
		// The count fits in a byte, since at most twelve fields are written here.
		writeEntries(buf, (byte) count,patch1, startPos);
		return startPos + 1;
	}

}

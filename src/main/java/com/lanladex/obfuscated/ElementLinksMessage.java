/*
 * Serializes a message of type 1402 that carries three lists of ElementKey (parents, links,
 * children), a timestamp and an enabled flag. Each field is written as a tagged, length-prefixed
 * entry after a one-byte field count. The reader can therefore decode known tags in any order and
 * pass unknown ones to addEntry. The int constants are those tags.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ElementLinksMessage extends SerializableMessage {
	/**
	 * Tag values are part of the wire format; changing one makes existing data read as an unknown
	 * field.
	 */
	public static final int PARENTS_FIELDNAME = -1454360309;
	public static final int LINKS_FIELDNAME = 194750848;
	public static final int CHILDREN_FIELDNAME = -464338492;

	public static final int ENABLED_FORMAT_VERSION_FIELDNAME = -591048721;
	public static final int TIMESTAMP_FIELDNAME = -1022731362;

	/**
	 * These lists stay null when their tag is absent from the input, and writeBody then omits
	 * them; an empty list is written with a count of 0.
	 */
	private ArrayList<ElementKey> parents;
	private ArrayList<ElementKey> links;
	private ArrayList<ElementKey> children;
	private long timestamp;

	private boolean enabled;

	@Override
	public short getType() {
		return 1402;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int startPosition = super.readBody(buffer);
		int fieldsCount = buffer.get();
		// Each field is an encoded short length, an int tag, then the value. checkReadLength
		// compares the bytes consumed since startPos with the declared length, for known and
		// unknown tags alike.
		for (int i = 0; i < fieldsCount; i++) {
			int fieldLength = BinaryCodec.readEncodedShort(buffer);
			int fieldName = buffer.getInt();
			int startPos = buffer.position();
			switch (fieldName) {
			case ENABLED_FORMAT_VERSION_FIELDNAME:
				enabled = BinaryCodec.readBoolean(buffer);
				break;
			case TIMESTAMP_FIELDNAME:
				timestamp = BinaryCodec.readLong(buffer);
				break;
			case PARENTS_FIELDNAME:
				// Reads a packed count followed by that many keys. If a tag repeats, its list is
				// replaced rather than appended to.
				int parentCount = BinaryCodec.readPackedInt(buffer);
				parents = new ArrayList<ElementKey>();
				for (int k = 0; k < parentCount; k++) {
					ElementKey key = ElementKey.createFromData(buffer);
					parents.add(key);
				}
				break;
			case CHILDREN_FIELDNAME:
				parentCount = BinaryCodec.readPackedInt(buffer);
				children = new ArrayList<ElementKey>();
				for (int k = 0; k < parentCount; k++) {
					ElementKey key = ElementKey.createFromData(buffer);
					children.add(key);
				}
				break;
			case LINKS_FIELDNAME:
				parentCount = BinaryCodec.readPackedInt(buffer);
				links = new ArrayList<ElementKey>();
				for (int k = 0; k < parentCount; k++) {
					ElementKey key = ElementKey.createFromData(buffer);
					links.add(key);
				}
				break;
			default:
				// Unknown tags are kept through addEntry instead of failing, using the field
				// length and start position.
				addEntry(buffer, fieldLength, fieldName, startPosition);
			}
			checkReadLength(buffer, startPos, fieldLength, fieldName);
		}
		int bytesWritten = startPosition + 1;

		return bytesWritten;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int startPos = super.writeBody(buffer);

		byte fieldCount = 0;
		// The field count is only known once all fields are written, so a byte is reserved here
		// and its position is later handed to writeEntries with the count.
		int posForFieldCount = reserveByte(buffer);

		if (children != null) {
			fieldCount++;
			// reserveLength writes the tag and leaves room for the length, which patchLength fills
			// in once the value is written.
			int lenghtPosition = reserveLength(buffer, ElementLinksMessage.CHILDREN_FIELDNAME);
			int count = children.size();
			BinaryCodec.writePackedInt(count, buffer);
			for (ElementKey k : children) {
				k.toBytes(buffer);
				count--;
			}
			assert count == 0;
			patchLength(buffer, lenghtPosition);
		}
		if (links != null) {
			fieldCount++;
			int lenghtPosition = reserveLength(buffer, ElementLinksMessage.LINKS_FIELDNAME);
			int count = links.size();
			BinaryCodec.writePackedInt(count, buffer);
			for (ElementKey k : links) {
				k.toBytes(buffer);
				count--;
			}
			assert count == 0;
			patchLength(buffer, lenghtPosition);
		}
		if (parents != null) {
			fieldCount++;
			int lenghtPosition = reserveLength(buffer, ElementLinksMessage.PARENTS_FIELDNAME);
			int count = parents.size();
			BinaryCodec.writePackedInt(count, buffer);
			for (ElementKey k : parents) {
				k.toBytes(buffer);
				count--;
			}
			assert count == 0;
			patchLength(buffer, lenghtPosition);
		}
		// Timestamp and enabled are always written, so the count is at least 2. For example, with
		// children and parents set and links null, the count is 4.
		fieldCount++;

		int lenghtPosition = reserveLength(buffer, ElementLinksMessage.TIMESTAMP_FIELDNAME);
		BinaryCodec.writeLong(timestamp, buffer);
		patchLength(buffer, lenghtPosition);

		fieldCount++;
		lenghtPosition = reserveLength(buffer, ElementLinksMessage.ENABLED_FORMAT_VERSION_FIELDNAME);
		BinaryCodec.writeBoolean(enabled, buffer);
		patchLength(buffer, lenghtPosition);

		writeEntries(buffer, fieldCount, posForFieldCount, startPos);

		int bytesWritten = startPos + 1;
		return bytesWritten;
	}
}

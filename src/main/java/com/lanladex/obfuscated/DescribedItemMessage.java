/*
 * A transaction that sets an element's description and carries at most one tagged field, the
 * resulting DescriptionRecord. runSteps applies the description to the branch's first argument and
 * keeps a record, which getTrigger exposes. readBody and writeBody use a count byte followed by
 * fields, each with a length and an int tag. Unknown tags go to addEntry, and checkReadLength
 * compares the bytes consumed with the claimed length. Both methods return the superclass version
 * plus one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class DescribedItemMessage extends AbstractTransaction {

	public DescribedItemMessage(ElementKey domain, ElementKey owner, String description) {
		super(domain, owner);
		this.description = description;
	}

	@Override
	public AbstractRecord getTrigger() {
		return this.descriptor;
	}

	@Override
	protected void runSteps(ElementBranch t) {
		BaseElement element = (BaseElement) t.getArguments()[0];
		element.setDescriptionFromMonitor(this.description);
		// The record is created only when this check passes, so otherwise getTrigger returns
		// whatever descriptor was already held, null on a fresh instance.
		if (element.isDeletableNow(element.isPublic()))
			this.descriptor = new DescriptionRecord(element, this.description);
	}

	@Override
	public short getType() {
		return DescribedItemMessageType;
	}

	public DescribedItemMessage() {
		super();
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);

		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int claimedLength = BinaryCodec.readEncodedShort(buffer);
			int fieldHeader = buffer.getInt();
			int mark = buffer.position();

			switch (fieldHeader) {
			case(descriptorTag):
				descriptor = (DescriptionRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;

			default:
				addEntry(buffer, claimedLength, fieldHeader, version);
			}
			checkReadLength(buffer, mark, claimedLength, fieldHeader);
		}


		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {

		int version = super.writeBody(buffer);

		byte fieldCount = 0;
		// Reserves the count byte up front; its position and the final fieldCount go to
		// writeEntries once the optional field is known.
		int markFields = reserveByte(buffer);

		if (this.descriptor != null) {
			fieldCount += 1;
			// Reserves the length slot for this tag; patchLength fills it after the record bytes
			// are written, so the length matches what readBody later checks.
			int mark = reserveLength(buffer, descriptorTag);

			descriptor.toBytes(buffer);

			patchLength(buffer, mark);

		}

		writeEntries(buffer, fieldCount, markFields, version);
		return version + 1;
	}

	private DescriptionRecord descriptor;

	private String description;


	static final int DescribedItemMessageType = 0x6C;
	static final int descriptorTag = -1420601579;

}

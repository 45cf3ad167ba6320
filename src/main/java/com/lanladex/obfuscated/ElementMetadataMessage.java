/*
 * Holds a title, a description and an int number and serializes them as a count byte followed by
 * tagged, length-prefixed fields. On write, the description and the title are added only when they
 * are non-null, and the number is always written, so a body holds one to three fields. On read,
 * each known tag sets its field, other tags are kept through addEntry, and checkReadLength
 * validates every field. The text-taking constructor passes true to FlaggedRecord.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ElementMetadataMessage extends FlaggedRecord {

	public ElementMetadataMessage() {
	}

	/**
	 * A titled text to be sent, with its number (a problem report's severity).
	 */
	public ElementMetadataMessage(String title, String description, int number) {
		super(true);
		this.title = title;
		this.description = description;
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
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
			case(number1Tag):
				this.number = BinaryCodec.readIntPlain(buffer);
				break;
			case(title0Tag):
				this.title = BinaryCodec.readUtf16String(buffer);
				break;
			case(description2Tag):
				this.description = BinaryCodec.readUtf16String(buffer);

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

		int subVersion = 0;
		// Reserves the count byte; writeEntries receives this mark with the final count after all
		// fields are written.
		int markFields = reserveByte(buffer);

		if (this.description != null) {
			subVersion += 1;
			int mark = reserveLength(buffer, description1Char8Tag);

			//write description
			BinaryCodec.writeUtf16String(this.description, buffer);   
			patchLength(buffer, mark);
		}

		if (this.title != null) {
			subVersion += 1;
			int mark = reserveLength(buffer, title1Char0Tag);

			//write title
			BinaryCodec.writeUtf16String(this.title, buffer);   
			patchLength(buffer, mark);
		}

		// The number field is always present and adds one. For example, title and description both
		// set gives subVersion 2 and a count of 3, and both null gives a count of 1.
		byte fieldCount = (byte)(subVersion + 1);

		// Written unconditionally, so a read of this message always finds the number tag.
		int mark = reserveLength(buffer, number0Tag);
		BinaryCodec.writeInt(number, buffer);   

		patchLength(buffer, mark);

		writeEntries(buffer, fieldCount, markFields, version);
		return version + 1;
	}


	/** 
	 * {@inheritDoc}
	 */
	@Override
	public short getType() {
		return ElementMetadataType;
	}

	private String title;
	private String description;



	/**
	 * Stays 0 when built with the no-arg constructor and read from a body that has no number
	 * field.
	 */
	int number;
	static final public short ElementMetadataType = 0xb60;

	/**
	 * Each write-side tag holds the same value as its read-side counterpart below, so every field
	 * written is recognized by readBody.
	 */
	private static final int number0Tag = -1034364087;
	private static final int description1Char8Tag = 31228997;
	private static final int title1Char0Tag = 624436518;
	static final int number1Tag = -1034364087;
	static final int description2Tag = 31228997;
	static final int title0Tag = 624436518;
}

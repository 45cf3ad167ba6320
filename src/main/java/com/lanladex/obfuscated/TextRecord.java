package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TextRecord extends BaseMessage implements SubRecordHolder {
	private String text;

	private  CodeApplyOperation subRecord;

	@Override
	public byte getType() {
		// The wire type id for this message; it must stay unique among message types.
		return 124;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void setSubRecord(BaseDataMessage subRecord) {
		this.subRecord = new CodeApplyOperation(subRecord);
	}


	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}


	/**
	 * Creates a message object for the given ByteBuffer
	 * @param buffer The buffer to read the data of this message from
	 */
	public TextRecord(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		// A leading 0 byte marks a null text; toBytes writes the same flag.
		byte b = buffer.get();
		if (b == 0) {
			this.text = null;
		} else {
			this.text = BinaryCodec.readUtf16String(buffer);
		}
	}

	/**
	 * Writes a byte sequence that represents this
	 * message
	 * @param buffer The ByteBuffer the message should be written to
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (this.text == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			// Writes the flag before the string, in the same order the constructor reads them.
			BinaryCodec.writeUtf16String(this.text, buffer);
		}
	}

	/**
	 * @return a string representation of all fields in this message 
	 * and its sub-messages
	 */
	@Override
	public String toString() {
		String result = super.toString();

		result += "\t\tstring1: "
				+ this.text + "\n";

		return result;
	}
}

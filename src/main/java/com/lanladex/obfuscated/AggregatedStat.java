/*
 * Sums latency and size samples for one machine, priority and category, and counts how many
 * samples went in, so an average can be derived from the totals and the count. The record is
 * written and read as a block of tagged fields: a count byte, then for each field a length, an int
 * id and the value. Because readBody dispatches on the id, the order of fields on the wire does
 * not matter.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AggregatedStat extends FlaggedRecord {

	private int machineId;
	private byte priority;
	private byte category;
	private int totalLatency;
	private int totalSize;
	private int count;

	/**
	 * Counts the given values as the first sample, so count starts at 1: construction with latency
	 * 10 and size 100, then accumulate(20, 50), gives totals of 30 and 150 with a count of 2.
	 */
	public AggregatedStat(int machineId, byte priority, byte category, int latency, int size) {
		super(true);
		this.machineId = machineId;
		this.priority = priority;
		this.category = category;
		this.totalLatency = latency;
		this.totalSize = size;
		this.count = 1;
	}

	/**
	 * Adds one sample; the int totals wrap around without error if a sum leaves the int range.
	 */
	public void accumulate(int latency, int size) {
		this.totalLatency += latency;
		this.totalSize += size;
		this.count++;
	}

	public int getTotalLatency() {
		return totalLatency;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public int getCount() {
		return count;
	}

	@Override
	public short getType() {
		return (short) 2959;
	}

	/**
	 * Leaves every field at zero until readBody fills it from a buffer.
	 */
	public AggregatedStat() {
	}

	@Override
	public int readBody(ByteBuffer in) {
		int pointer = super.readBody(in);

		// The leading byte is the number of fields that follow; it is signed, so a stored value
		// above 127 reads as negative and no field is read.
		final byte index0 = in.get();
		for (int index = 0; index < index0; index++) {

			final int byteLength = BinaryCodec.readEncodedShort(in);
			final int fieldId = in.getInt();

			// Position just after the field header; checkReadLength compares how far the case read
			// from here against byteLength.
			final int headerLength = in.position();

			switch (fieldId) {

			case 94851343:
				count = BinaryCodec.readIntPlain(in);
				break;

			case -873093151:
				category = BinaryCodec.readByte(in);
				break;

			case -1443801150:
				machineId = BinaryCodec.readIntPlain(in);
				break;

			case -1405813184:
				totalLatency = BinaryCodec.readIntPlain(in);
				break;

			case -371836260:
				totalSize = BinaryCodec.readIntPlain(in);
				break;

			case -1825908451:
				priority = BinaryCodec.readByte(in);
				break;

			default:
				// Ids that this class does not know are handed to addEntry with their declared
				// length.
				addEntry(in, byteLength, fieldId, pointer);
			}
			checkReadLength(in, headerLength, byteLength, fieldId);
		}

		pointer++;
		return pointer;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		final int pointer = super.writeBody(out);

		int fieldCount = 0;
		// Placeholder for the field count, filled in by writeEntries once every field has been
		// written.
		final int flagIndex = reserveByte(out);
		int start;

		fieldCount++;
		// Each field reserves a length slot tagged with its id, writes the value, then patchLength
		// fills in the size; these ids match the cases in readBody.
		start = reserveLength(out, -371836260);
		BinaryCodec.writeInt(totalSize, out);
		patchLength(out, start);
		fieldCount++;
		start = reserveLength(out, -1405813184);
		BinaryCodec.writeInt(totalLatency, out);
		patchLength(out, start);
		fieldCount++;
		start = reserveLength(out, 94851343);
		BinaryCodec.writeInt(count, out);
		patchLength(out, start);
		fieldCount++;
		start = reserveLength(out, -1443801150);
		BinaryCodec.writeInt(machineId, out);
		patchLength(out, start);
		fieldCount++;
		start = reserveLength(out, -873093151);
		BinaryCodec.writeByte(category, out);
		patchLength(out, start);
		fieldCount++;
		start = reserveLength(out, -1825908451);
		BinaryCodec.writeByte(priority, out);
		patchLength(out, start);
		writeEntries(out, (byte) fieldCount, flagIndex, pointer);
		return pointer + 1;
	}
}

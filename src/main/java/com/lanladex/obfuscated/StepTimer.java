/*
 * Times the steps of an operation and sends the timings as a message. recordStep stores elapsed
 * nanoseconds since startTime in the next slot, and printReport prints each step's share divided
 * by entryCount. readBody fills fields by numeric id and keeps unknown ids through addEntry.
 * writeBody always writes the scalar fields and writes each array only when it is non-null.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Message holding raw timing measurements for the steps of some operation.
 * 
 */
public class StepTimer extends SerializableMessage {
	private long startTime;

	private long[] stepTimes;
	private long[] stepStarts;
	private long[] stepEnds;
	private String[] stepNames;

	/**
	 * Number of steps recorded so far, which is also the next free slot in stepTimes and
	 * stepNames.
	 */
	private int current = 0;
	private int entryCount = 1; // Used to avoid division by 0

	public void markStep() {
		recordStep("");
	}

	public void recordStep(String name) {
		assert name != null;
		// Times are cumulative from startTime, not per step, and the arrays must already have room
		// at index current.
		stepTimes[current] = System.nanoTime() - startTime;
		stepNames[current++] = name;
	}

	private String format(long nanos) {
		// Anything above one millisecond is shown as whole milliseconds. For example, 2,500,000 ns
		// prints "2ms", while exactly 1,000,000 prints "1000000ns".
		if (nanos > 1000 * 1000)
			return nanos / (1000 * 1000) + "ms";
		else
			return nanos + "ns";
	}

	public void printReport() {
		System.out.println("Entries:\t" + entryCount);
		for (int i = 0; i < current; i++) {
			String name = stepNames[i];
			// Unnamed steps print as "Step i:" followed by a newline, so their time appears on the
			// next line. Named steps use a tab.
			String outname = "".equals(name) ? "Step " + i + ":\n" : name + ":\t";
			// Each step's time is its gap from the previous step, divided by entryCount. For
			// example, stepTimes {3,000,000, 5,000,000} with entryCount 2 give 1,500,000 ("1ms"),
			// then 1,000,000 ("1000000ns").
			long time = i == 0 ? stepTimes[i] / entryCount
					: (stepTimes[i] - stepTimes[i - 1]) / entryCount;
			System.out.println(outname + format(time));
		}
	}

	@Override
	public short getType() {
		return (short) 2801;
	}

	private static int readArrayLength(ByteBuffer buffer) {
		int length = BinaryCodec.readPackedInt(buffer);
		// The length is checked against the remaining byte count before any array is allocated, so
		// a bad length cannot trigger a huge allocation.
		if (length < 0 || length > buffer.remaining())
			throw new BufferUnderflowException();
		return length;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int len = super.readBody(buffer);

		int fieldCount = (buffer.get());
		for (int i = 0; i < fieldCount; i++) {
			int typecode = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			int oldPosition = buffer.position();
			// Fields are matched by id, not by position, so the order in writeBody doesn't matter
			// to the reader.
			switch (fieldId) {
			case -362243017:
				int stepTimes$Length = readArrayLength(buffer);
				stepTimes = new long[stepTimes$Length];
				for (int index = 0; index < stepTimes$Length; index++) {
					long stepTimes$item = BinaryCodec.readLong(buffer);
					stepTimes[index] = stepTimes$item;
				}
				break;
			case -602415628:
				int stepNames$Length = readArrayLength(buffer);
				stepNames = new String[stepNames$Length];
				for (int index = 0; index < stepNames$Length; index++) {
					String stepNames$item = BinaryCodec.readUtf16String(buffer);
					stepNames[index] = stepNames$item;
				}
				break;
			case 1064538126:
				int stepStarts$Length = readArrayLength(buffer);
				stepStarts = new long[stepStarts$Length];
				for (int index = 0; index < stepStarts$Length; index++) {
					long stepStarts$item = BinaryCodec.readLong(buffer);
					stepStarts[index] = stepStarts$item;
				}
				break;
			case 844740128:
				int stepEnds$Length = readArrayLength(buffer);
				stepEnds = new long[stepEnds$Length];
				for (int index = 0; index < stepEnds$Length; index++) {
					long stepEnds$item = BinaryCodec.readLong(buffer);
					stepEnds[index] = stepEnds$item;
				}
				break;
			case 3016401:
				startTime = BinaryCodec.readLong(buffer);
				break;
			case 1126940025:
				current = BinaryCodec.readIntPlain(buffer);
				break;
			case -1077615828:
				entryCount = BinaryCodec.readIntPlain(buffer);
				break;
			default:
				addEntry(buffer, typecode, fieldId, len);
				break;
			}
			// Runs for known and unknown ids alike, comparing the bytes used with the entry's
			// declared length.
			checkReadLength(buffer, oldPosition, typecode, fieldId);
		}
		return len + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int len = super.writeBody(buffer);

		byte fieldCount = 0;

		// The field count is only known at the end, so a byte is reserved here and its position is
		// handed to writeEntries. Three scalar fields are always written and up to four arrays,
		// for at most seven.
		int headerPos = reserveByte(buffer);
		fieldCount++;
		// reserveLength writes the id and leaves a length slot, which patchLength fills once the
		// value has been written.
		int startTime$Id = (reserveLength(buffer, 3016401));
		BinaryCodec.writeLong(startTime, buffer);
		patchLength(buffer, startTime$Id);

		// A null array is left out and not counted, so the reader keeps its current value for that
		// field.
		if (stepNames != null) {
			fieldCount++;
			int stepNames$Id = (reserveLength(buffer, -602415628));
			BinaryCodec.writePackedInt(stepNames.length, buffer);
			for (String stepNames$item : stepNames) {
				BinaryCodec.writeUtf16String(stepNames$item, buffer);
			}
			patchLength(buffer, stepNames$Id);
		}
		fieldCount++;
		int current$Id = (reserveLength(buffer, 1126940025));
		BinaryCodec.writeInt(current, buffer);
		patchLength(buffer, current$Id);

		if (stepEnds != null) {
			fieldCount++;
			int stepEnds$Id = (reserveLength(buffer, 844740128));
			BinaryCodec.writePackedInt(stepEnds.length, buffer);
			for (long stepEnds$item : stepEnds) {
				BinaryCodec.writeLong(stepEnds$item, buffer);
			}
			patchLength(buffer, stepEnds$Id);
		}
		if (stepTimes != null) {
			fieldCount++;
			int stepTimes$Id = (reserveLength(buffer, -362243017));
			BinaryCodec.writePackedInt(stepTimes.length, buffer);
			for (long stepTimes$item : stepTimes) {
				BinaryCodec.writeLong(stepTimes$item, buffer);
			}
			patchLength(buffer, stepTimes$Id);
		}
		fieldCount++;
		int entryCount$Id = (reserveLength(buffer, -1077615828));
		BinaryCodec.writeInt(entryCount, buffer);
		patchLength(buffer, entryCount$Id);

		if (stepStarts != null) {
			fieldCount++;
			int stepStarts$Id = (reserveLength(buffer, 1064538126));
			BinaryCodec.writePackedInt(stepStarts.length, buffer);
			for (long stepStarts$item : stepStarts) {
				BinaryCodec.writeLong(stepStarts$item, buffer);
			}
			patchLength(buffer, stepStarts$Id);
		}

		writeEntries(buffer, fieldCount, headerPos, len);
		return len + 1;
	}

}

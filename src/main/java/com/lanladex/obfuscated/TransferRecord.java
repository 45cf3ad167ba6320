/*
 * Progress record of a transfer task: counters, flags, source state and a history of text entries
 * capped at 50. It serializes as tagged, length-prefixed fields. Unknown tags are kept through
 * addEntry, and fileTotal is never written. clone copies the history list so a copy can be changed
 * on its own.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class TransferRecord extends SerializableMessage implements Cloneable {
	private int failures;
	private TaskState source;
	private boolean active;
	private boolean paused;
	private int count;
	private long size;
	/**
	 * Oldest entries are first; addHistory keeps at most 50.
	 */
	private ArrayList history;
	/** Number of files the whole task covers; -1 while not counted. Not stored. */
	private int fileTotal = -1;

	public TransferRecord(TaskState source, boolean active) {
		this(source, active, 0, 0);
	}

	/**
	 * History entries are added one by one, so null entries are skipped and the cap applies.
	 */
	public TransferRecord(TaskState source, boolean active,
			int count, long size, String... elements) {
		super();
		this.source = source;
		this.active = active;
		this.paused = active;
		this.count = count;
		this.size = size;
		this.history = new ArrayList();
		if (elements != null) {
			for (String element : elements) {
				addHistory(element);
			}
		}
	}

	public void addHistory(String element) {
		if (element != null) {
			// With 50 entries, adding one removes index 0, leaving 50.
			while (this.history.size() >= 50) {
				this.history.remove(0);
			}
			this.history.add(element);
		}
	}

	public void addAllHistory(Collection elements) {
		if (elements != null) {
			// The unchecked cast means a non-String element fails here.
			for (String element : (Collection<String>) elements) {
				addHistory(element);
			}
		}
	}

	public ArrayList getHistory() {
		return history;
	}

	public TaskState getSource() {
		return source;
	}

	public void setSource(TaskState source) {
		this.source = source;
	}

	public boolean isActive() {
		return active;
	}

	public void incrementFailures() {
		this.failures++;
	}

	public int getFailures() {
		return failures;
	}

	public void setFailures(int failures) {
		this.failures = failures;
	}

	public void incrementCount() {
		this.count++;
	}

	public void addCount(int value) {
		this.count += value;
	}

	public int getCount() {
		return count;
	}

	public void addSize(long value) {
		this.size += value;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/** True when the total number of files of the task has been counted. */
	public boolean isSizeKnown() {
		return fileTotal >= 0;
	}

	public int getFileTotal() {
		return fileTotal;
	}

	public void setFileTotal(int fileTotal) {
		this.fileTotal = fileTotal;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public TransferRecord clone() {
		try {
			TransferRecord result = (TransferRecord) super.clone();
			// super.clone copies fields shallowly, so only the history list is copied; source is
			// shared.
			result.history = (ArrayList) history.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public short getType() {
		return 33;
	}

	public TransferRecord() {
		super();
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int groupSpace = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
			int width = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int startPosition = buffer.position();
			switch (tag) {
			case 107332:
				// A stored history is read back in full, with no 50-entry cap.
				int historySize = BinaryCodec.readPackedInt(buffer);
				// A fresh list replaces any history the object held before.
				history = new ArrayList();
				for (int i = 0; i < historySize; i++) {
					String element = BinaryCodec.readUtf16String(buffer);
					history.add(element);
				}
				break;
			case -2063295503:
				paused = BinaryCodec.readBoolean(buffer);
				break;
			case 675938345:
				failures = BinaryCodec.readIntPlain(buffer);
				break;
			case 97434231:
				count = BinaryCodec.readIntPlain(buffer);
				break;
			case -577311387:
				size = BinaryCodec.readLong(buffer);
				break;
			case 1085372378:
				active = BinaryCodec.readBoolean(buffer);
				break;
			case -892481550:
				source = TaskState.fromBytes(buffer);
				break;
			default:
				this.addEntry(buffer, width, tag, groupSpace);
			}
			this.checkReadLength(buffer, startPosition, width, tag);
		}
		return groupSpace + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int groupSpace = super.writeBody(buffer);
		// This local count hides the field, which is why the count field is written as this.count.
		byte count = 0;
		int countPosition = reserveByte(buffer);
		int lengthPosition;
		++count;
		// failures, paused, count, active and size are always written; history and source only
		// when non-null.
		lengthPosition = reserveLength(buffer, 675938345);
		BinaryCodec.writeInt(failures, buffer);
		patchLength(buffer, lengthPosition);
		++count;
		lengthPosition = reserveLength(buffer, -2063295503);
		BinaryCodec.writeBoolean(paused, buffer);
		patchLength(buffer, lengthPosition);
		++count;
		lengthPosition = reserveLength(buffer, 97434231);
		BinaryCodec.writeInt(this.count, buffer);
		patchLength(buffer, lengthPosition);
		++count;
		lengthPosition = reserveLength(buffer, 1085372378);
		BinaryCodec.writeBoolean(active, buffer);
		patchLength(buffer, lengthPosition);
		if (history != null) {
			++count;
			lengthPosition = reserveLength(buffer, 107332);
			int remaining = history.size();
			BinaryCodec.writePackedInt(remaining, buffer);
			for (String element : (ArrayList<String>) history) {
				BinaryCodec.writeUtf16String(element, buffer);
				remaining--;
			}
			// Checks that exactly as many strings were written as the size prefix announced.
			assert remaining == 0;
			patchLength(buffer, lengthPosition);
		}
		if (source != null) {
			++count;
			lengthPosition = reserveLength(buffer, -892481550);
			source.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		++count;
		lengthPosition = reserveLength(buffer, -577311387);
		BinaryCodec.writeLong(size, buffer);
		patchLength(buffer, lengthPosition);
		this.writeEntries(buffer, count, countPosition, groupSpace);
		return groupSpace + 1;
	}
}

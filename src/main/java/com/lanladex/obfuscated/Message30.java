package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One run of a task (a backup or sync attempt): the status records it went through, each with the
 * time it was recorded, starting with the record it was opened with. A run has ended once its
 * latest record is OK, FAILED or CANCELED, and was successful when that record is OK.
 */
public class Message30 extends SerializableMessage implements Cloneable {

	/**
	 * The run before this one, kept without its own predecessor so the chain stays one level deep.
	 */
	private Message30 previous;
	private ArrayList records;
	private ArrayList times;

	public Message30(TransferRecord status, long time) {
		this(null, status, time);
	}

	public Message30(Message30 previous, TransferRecord status, long time) {
		super();
		if (previous != null) {
			previous = previous.clone();
			previous.previous = null;
		}
		this.previous = previous;
		this.records = new ArrayList();
		this.times = new ArrayList();
		append(status, time);
	}

	public Message30() {
		super();
	}

	public void append(TransferRecord status, long time) {
		records.add(status);
		times.add(Long.valueOf(time));
	}

	/**
	 * Records the next status of this run and returns the run it now belongs to, this one.
	 */
	public Message30 advance(TransferRecord status, long time) {
		append(status, time);
		return this;
	}

	/**
	 * Adds a message to the history of the latest record.
	 */
	public void addMessage(String message) {
		getLatest().addHistory(message);
	}

	public TransferRecord getLatest() {
		return (TransferRecord) records.get(records.size() - 1);
	}

	public boolean hasEnded() {
		TaskState state = getLatest().getSource();
		return state == TaskState.OK || state == TaskState.FAILED || state == TaskState.CANCELED;
	}

	public boolean isSuccessful() {
		return getLatest().getSource() == TaskState.OK;
	}

	/**
	 * The time of the latest record, which for an ended run is when it ended.
	 */
	public long getTime() {
		return ((Long) times.get(times.size() - 1)).longValue();
	}

	public long getTotalBytes() {
		return getLatest().getSize();
	}

	public int getTotalFiles() {
		return getLatest().getCount();
	}

	/**
	 * The files of the run that did not fail.
	 */
	public int getSuccessCount() {
		return getLatest().getCount() - getLatest().getFailures();
	}

	/**
	 * The files of the run that failed so far.
	 */
	public int getErrorCount() {
		return getLatest().getFailures();
	}

	/**
	 * The messages of the latest record, oldest first.
	 */
	public List<String> getLogLines() {
		return (List<String>) getLatest().getHistory();
	}

	@Override
	public Message30 clone() {
		try {
			Message30 result = (Message30) super.clone();
			result.records = new ArrayList(records.size());
			for (Object record : records) {
				result.records.add(((TransferRecord) record).clone());
			}
			result.times = (ArrayList) times.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public short getType() {
		return 30;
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
			case -1273775369: // previous
				previous = (Message30) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;
			case 1082596930: // records
				int recordCount = BinaryCodec.readPackedInt(buffer);
				records = new ArrayList(recordCount);
				for (int i = 0; i < recordCount; i++) {
					records.add(GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
				}
				break;
			case 110364486: // times
				int timeCount = BinaryCodec.readPackedInt(buffer);
				times = new ArrayList(timeCount);
				for (int i = 0; i < timeCount; i++) {
					times.add(Long.valueOf(BinaryCodec.readLong(buffer)));
				}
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
		byte count = 0;
		int countPosition = reserveByte(buffer);
		int lengthPosition;
		if (previous != null) {
			++count;
			lengthPosition = reserveLength(buffer, -1273775369);
			previous.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		++count;
		lengthPosition = reserveLength(buffer, 1082596930);
		BinaryCodec.writePackedInt(records.size(), buffer);
		for (Object record : records) {
			((TransferRecord) record).toBytes(buffer);
		}
		patchLength(buffer, lengthPosition);
		++count;
		lengthPosition = reserveLength(buffer, 110364486);
		BinaryCodec.writePackedInt(times.size(), buffer);
		for (Object time : times) {
			BinaryCodec.writeLong(((Long) time).longValue(), buffer);
		}
		patchLength(buffer, lengthPosition);
		this.writeEntries(buffer, count, countPosition, groupSpace);
		return groupSpace + 1;
	}
}

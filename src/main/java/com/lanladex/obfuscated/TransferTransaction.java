/*
 * Transaction that records a transfer's progress on a machine backup folder and keeps the
 * resulting MachineKeyMessage as its filter. It works from its own copy of the record, refuses
 * silent updates when the folder has no running backup plan, and stamps the change with server
 * time. Only the filter is serialized, so a deserialized instance holds the filter but no record.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;

public class TransferTransaction extends AbstractTransaction {

	private TransferRecord record;
	private boolean silent;
	private MachineKeyMessage filter;

	public TransferTransaction(MachineBackupFolder element, TransferRecord record, boolean silent) {
		super(element);
		// Copying the record keeps later caller changes out of this transaction.
		this.record = record.clone();
		this.silent = silent;
	}

	@Override
	protected boolean isSilent() {
		return !this.silent;
	}

	@Override
	protected void runSteps(ElementBranch element)
		throws TransactionExecutionException {
		MachineBackupFolder folder = (MachineBackupFolder) element.getArguments()[0];
		Message30 last = folder.getBackupPlan();
		// A silent update that does not start a task fails when the folder has no plan or its plan
		// has ended; a START source always passes.
		if (this.silent && this.record.getSource() != TaskState.START && (last == null || last.hasEnded())) {
			throw new TransactionExecutionException(new UnsupportedTypeException());
		}
		AppSettings sc = DataApplication.getCurrentFrontend().getSettings();
		folder.recordChange(sc, this.record, ServerClock.currentServerMillis());
		// The filter is built after the change is recorded, from the folder key, the machine id
		// and the record.
		this.filter = new MachineKeyMessage(folder.getKey(), sc.getMachineId(),
				this.record);
	}

	@Override
	public short getType() {
		return 216;
	}

	/**
	 * Returns the message built when the transaction ran.
	 */
	@Override
	protected MachineKeyMessage getFilter() {
		// null until runSteps has run or readBody has read a filter.
		return this.filter;
	}

	public TransferTransaction() {
		super();
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int groupSpace = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; ++i) {
			int width = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int startPosition = buffer.position();
			switch (tag) {
			case -1420601579:
				filter = (MachineKeyMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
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
		// record and silent are not written, and a missing filter gives an own-field count of 0.
		if (filter != null) {
			++count;
			int lengthPosition = reserveLength(buffer, -1420601579);
			filter.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		this.writeEntries(buffer, count, countPosition, groupSpace);
		return groupSpace + 1;
	}
}

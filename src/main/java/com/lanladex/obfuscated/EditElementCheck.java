/*
 * Transaction step that asks the journal of the MachineBackupFolder passed as its first argument
 * to merge pending transactions, and silently aborts when nothing was merged and the journal has
 * no changes. It requests only EDIT_ELEMENT write access. Its body has no fields of its own: every
 * section read is handed to addEntry, and writeBody passes a count of zero to writeEntries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.Set;

public class EditElementCheck
extends AbstractTransaction
{
	private Set targets;

	public short getType()
	{
		return 239;
	}

	public EditElementCheck() {
	}

	protected EWriteAccessType[] collectAccessTypes(Element2[] elementsToCheckIn)
	{
		return new EWriteAccessType[] { EWriteAccessType.EDIT_ELEMENT };
	}

	protected void runSteps(ElementBranch branch)
	throws TransactionSilentAbortException
	{
		MachineBackupFolder bim = (MachineBackupFolder)branch.getArguments()[0];

		boolean mergePendingTransactions = bim.getJournal().mergePending(targets);

		// both checks always run
		if ((!mergePendingTransactions) & (!bim.getJournal().hasChanges()))
		{
			throw new TransactionSilentAbortException();
		}
	}

	public int readBody(ByteBuffer b)
	{
		int start = super.readBody(b);

		byte rc = b.get();
		// rc is a signed byte, so a count above 127 reads as negative and the loop does not run.
		for (int i = 0; i < rc; i++) {
			int length = BinaryCodec.readEncodedShort(b);
			int typeCode = b.getInt();
			int startContent = b.position();

			switch (typeCode) {
			default:
				addEntry(b, length, typeCode, start);
			}

			checkReadLength(b, startContent, length, typeCode);
		}

		return start + 1;
	}

	public int writeBody(ByteBuffer b)
	{
		int start = super.writeBody(b);

		int rc = 0;
		int olfPos = reserveByte(b);

		writeEntries(b, (byte)rc, olfPos, start);

		return start + 1;
	}
}

/*
 * Extends EntryReceiver so that each batch of blocks passed through updateDigest is also appended
 * to a journal BlockStore under the entry key. The append position grows by the byte count that
 * each put reports. getBlockSize truncates the journal entry to the block count. When the
 * integrity check passes and the journal offset equals the assembled size, the journal entry is
 * removed; when the check fails, the entry is flushed and the failure rethrown. Store exceptions
 * become ApplicationRuntimeException, except a closed database, which is ignored.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.IntegrityCheckFailedException;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.exception.PartialPutException;
import quickbase.exception.SerializationDatabaseException;

public class JournaledWriter extends EntryReceiver {

	private NetworkAddress target;
	private BlockStore journal;
	/**
	 * Bytes appended to the journal so far; compared with getAssembledSize to decide whether the
	 * journal copy is complete.
	 */
	private int offset = 0;

	public JournaledWriter(PartialKey entryKey, NetworkAddress networkAddress, NetworkAddress target, BlockStore flexSizeBlockStorage) {
		super(entryKey, networkAddress);
		this.target = target;
		this.journal = flexSizeBlockStorage;
	}

	@Override
	public int getBlockSize(int numBlocks) {
		int result = super.getBlockSize(numBlocks);
		try {
			journal.truncate(entryKey, numBlocks);
		} catch (DatabaseClosedDatabaseException e) {
			// ignore
		} catch (SerializationDatabaseException e) {
			throw new ApplicationRuntimeException(e);
		} catch (BasicFileOperationDatabaseException e) {
			throw new ApplicationRuntimeException(e);
		}
		return result;
	}

	@Override
	protected void updateDigest(ByteBuffer[] data) {
		try {
			super.updateDigest(data);
			// offset advances only after put returns; if the database is closed it stays
			// unchanged, so the later size check will not remove the entry.
			int length = journal.put(entryKey, offset, data);
			offset += length;
		} catch (SerializationDatabaseException e) {
			throw new ApplicationRuntimeException(e);
		} catch (DatabaseClosedDatabaseException e) {
			// ignore
		} catch (BasicFileOperationDatabaseException e) {
			throw new ApplicationRuntimeException(e);
		} catch (InvalidDataDatabaseException e) {
			throw new ApplicationRuntimeException(e);
		} catch (PartialPutException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public void flushBlocks() {
		super.flushBlocks();
	}

	@Override
	public void checkIntegrity() throws IntegrityCheckFailedException {
		try {
			try {
				super.checkIntegrity();
			} catch (IntegrityCheckFailedException e) {
				// Flushes the journal entry when the check fails, then rethrows the original
				// exception.
				journal.flush(entryKey);
				throw e;
			}
			if (offset == getAssembledSize()) {
				// everything was written to the journal
				journal.remove(entryKey);
			}
		} catch (BasicFileOperationDatabaseException e) {
			throw new ApplicationRuntimeException(e);
		} catch (SerializationDatabaseException e) {
			throw new ApplicationRuntimeException(e);
		} catch (DatabaseClosedDatabaseException e) {
			// ignore
		} catch (PartialPutException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	protected void onHeader(DataRecord3 header, NetworkAddress sender, PartialKey key) throws InvalidDataException {
		// Hands the sender, key and this writer's target to verifyReceiver, which may reject the
		// header with InvalidDataException.
		header.verifyReceiver(sender, key, target);
	}

	public void releaseBlocks() {
	}
}

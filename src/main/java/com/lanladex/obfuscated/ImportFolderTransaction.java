/*
 * A transaction that points a backup folder element at a local source folder. The constructor
 * checks that the path exists and stores its absolute form. runSteps passes that path, with the
 * current frontend's settings, to the folder element taken as the first branch argument. Its
 * serialized body adds no fields beyond the superclass's.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;

import java.io.File;
import java.nio.ByteBuffer;

public class ImportFolderTransaction extends AbstractTransaction {
	private String folder;

	public ImportFolderTransaction(final KeyKey importFolderKey, final File sourcePath) throws FeedbackException {
		super(importFolderKey.user, importFolderKey.elem);
		// The asserts run only when assertions are enabled. The existence check below always runs
		// and fails with the absolute path plus " not found".
		assert importFolderKey.elem.getElementType() == 30;
		assert sourcePath != null;
		if (!sourcePath.exists()) {
			throw new FeedbackException(String.valueOf(sourcePath.getAbsolutePath()) + " not found");
		}
		this.folder = sourcePath.getAbsolutePath();
	}

	@Override
	protected void runSteps(final ElementBranch branch) {
		final Element2[] arguments = branch.getArguments();
		final BackupFolderElement syncFolder = (BackupFolderElement) arguments[0];
		syncFolder.updateLocation(DataApplication.getCurrentFrontend().getSettings(), this.folder);
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(final Element2[] objects) {
		return new EWriteAccessType[] { EWriteAccessType.WRITE };
	}

	@Override
	public short getType() {
		return 242;
	}

	/** For deserialization only */
	public ImportFolderTransaction() {
		super();
	}

	@Override
	public int readBody(final ByteBuffer buffer) {
		final int type = super.readBody(buffer);
		final byte entryCount = buffer.get();
		for (int i = 0; i < entryCount; i++) {
			final int fieldSize = BinaryCodec.readEncodedShort(buffer);
			final int fieldType = buffer.getInt();
			final int fieldEnd = buffer.position();
			addEntry(buffer, fieldSize, fieldType, type);
			checkReadLength(buffer, fieldEnd, fieldSize, fieldType);
		}
		return type + 1;
	}

	
	@Override
	public int writeBody(final ByteBuffer buffer) {
		final int type = super.writeBody(buffer);
		byte entryCount = 0;
		final int entryCountPosition = reserveByte(buffer);
		writeEntries(buffer, entryCount, entryCountPosition, type);
		return type + 1;
	}
}

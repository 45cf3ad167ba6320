/*
 * Transaction listener for a download. On success it resolves the inserted element and, when that
 * element is a file preview, records the local file under its relative path with the owner's
 * progress listener and reports the starting progress. Each failure goes to the owner's
 * reportException, keyed by the relative path.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import quickbase.exception.DatabaseException;

class DownloadCallback implements TransactionListener {
	final SyncTask2 owner;
	private final boolean overwrite;
	private final LocalFile file;
	private final String relativePath;
	private final long startOffset;

	DownloadCallback(SyncTask2 owner, boolean overwrite, LocalFile file, String relativePath, long startOffset) {
		this.owner = owner;
		this.overwrite = overwrite;
		this.file = file;
		this.relativePath = relativePath;
		this.startOffset = startOffset;
	}

	/* download transaction callbacks */
	public void onSuccess(AbstractTransaction transaction) {
		try {
			// updateProgress throws TaskAbortedException undeclared; this lets it be caught
			if (false) {
				throw (TaskAbortedException) null;
			}
			// getNode throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			ElementKey infoShare = ((Message116) transaction).getInsertedKey();
			// Looks up the node under a composite key built from the transaction's element key and
			// the newly inserted key; holders other than FilePreview are ignored.
			ElementHolder holder = ElementFacade.getInstance().getNode(new KeyKey(transaction.getElementKey(), infoShare));
			if (holder instanceof FilePreview) {
				// Progress counts as a fresh start when overwriting or when the local file has no
				// revision yet (-1).
				boolean updateStarted = overwrite || file.getLocalRevision() == -1;
				if (!overwrite) {
					file.setElementFile((FilePreview) holder);
				}
				owner.getProgressListener().put(relativePath, file);
				// Overwriting restarts progress at byte 0; otherwise it resumes at startOffset,
				// e.g. 4096 of a 10000-byte file.
				owner.updateProgress(overwrite ? 0 : startOffset, file.getSize(), updateStarted);
			}
		} catch (ItemEmptyException e) {
			owner.reportException(relativePath, e);
		} catch (DatabaseException e) {
			owner.reportException(relativePath, e);
		} catch (TaskAbortedException e) {
		}
	}

	public void onFailure(AbstractTransaction transaction, TransactionExecutionException ex) {
		owner.reportException(relativePath, ex);
	}

}

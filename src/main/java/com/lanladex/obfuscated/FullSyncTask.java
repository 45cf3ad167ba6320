package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import quickbase.exception.DatabaseException;

/**
 * The primary task of a synchronized folder (BackupSyncThread): puts what changed in the local
 * folder online, a new file or folder and a file changed since the secondary task (SyncTask2)
 * recorded it, which it then records as SyncTask2 records a download. SyncTask2 brings the online
 * changes down.
 */
public class FullSyncTask extends FileSyncTask {

	private final DefaultConflictResolver resolver = new DefaultConflictResolver();

	public FullSyncTask(TaskConfig config, KeyValueStore entries, SyncSettings settings) throws ItemEmptyException {
		super(config, entries, settings);
	}

	@Override
	public void runTask() throws TaskAbortedException, InterruptedException {
		try {
			getLogger().info(LocalizedMessages.getString("SyncTask.StartFullSyncToLanladex"));
			checkBaseFolder();
			checkGroupRights();
			resetProgress(false);
			// the full walk covers the pending paths
			takePendingPaths();
			acquireConnection();
			syncFolder(getBaseFolder(), getTargetFolder(), "");
			commitTransaction();
			getLogger().info(LocalizedMessages.getString("SyncTask.FinishedFullSyncToLanladex") + IoUtils.LINE_SEPARATOR);
		} catch (ItemEmptyException e) {
			reportException("", e);
		} finally {
			releaseConnection();
		}
	}

	@Override
	public void processPath(String path) throws TaskAbortedException, InterruptedException {
		try {
			AbstractItem folder = getTargetFolder().resolvePath(new NamePath(path).parent());
			if (folder instanceof ContextItem) {
				syncFile((ContextItem) folder, indexChildren((ContextItem) folder), resolveFile(path), path);
			}
		} catch (InvalidFileNameException e) {
			reportException(path, e);
		} catch (NoMatchFoundException e) {
			// the folder is not online yet
			addPendingPath(path);
		} catch (ItemEmptyException e) {
			addPendingPath(path);
		}
	}

	private void syncFolder(File local, ContextItem remote, String folderPath) throws ItemEmptyException, TaskAbortedException,
			InterruptedException {
		String[] names = local.list();
		if (names == null) {
			return;
		}
		Map<FileName, AbstractItem> children = indexChildren(remote);
		for (String name : names) {
			syncFile(remote, children, new File(local, name), folderPath + normalize(name));
		}
	}

	private Map<FileName, AbstractItem> indexChildren(ContextItem remote) throws ItemEmptyException {
		Map<FileName, AbstractItem> children = new HashMap<FileName, AbstractItem>();
		for (Object child : remote.listItems(false)) {
			children.put(((AbstractItem) child).getElementName(), (AbstractItem) child);
		}
		return children;
	}

	/**
	 * A local file that is new (neither online nor recorded) or changed since it was recorded goes
	 * up; a new local folder is made online and walked. What is online and not recorded here, or
	 * recorded and gone online, is the secondary task's.
	 */
	private void syncFile(ContextItem remote, Map<FileName, AbstractItem> children, File file, String relativePath)
			throws TaskAbortedException, InterruptedException {
		try {
			keepConnectionAlive();
			FileName name = new FileName(file.getName());
			if (!getFilterSet().accept(file, name)) {
				return;
			}
			AbstractItem online = children.get(name);
			KeyedMessage known = (KeyedMessage) getProgressListener().get(relativePath);
			if (file.isDirectory()) {
				if (online == null && known == null) {
					getLogger().info(LocalizedMessages.getString("BackupTask.AddNewFolder", file.getAbsolutePath()));
					online = uploadFolder(file, remote, SafeFileName.fromFileName(name), null);
				}
				if (online instanceof ContextItem) {
					syncFolder(file, (ContextItem) online, relativePath + '/');
				}
			} else if (file.isFile() && (known == null ? online == null : !known.isValid() && ((LocalFile) known).isChangedLocally(file))
					&& !shouldSkip(file, online)) {
				getLogger().info(LocalizedMessages.getString(online == null ? "BackupTask.AddNewFile" : "BackupTask.UpdateFile", file.getAbsolutePath()));
				Recorder upload = new Recorder(relativePath);
				uploadFile(file, file.getName(), remote, resolver, upload);
				commitTransaction();
				if (upload.key != null) {
					// recorded with the revision it made, as SyncTask2 records a download, so that
					// SyncTask2 takes it as held here
					AbstractItem uploaded = (AbstractItem) ElementFacade.getInstance().getNodeByKeys(getTargetFolder().getUser(), upload.key);
					uploaded.waitUntilReady(60000);
					LocalFile record = new LocalFile();
					record.setKey(upload.key);
					record.setSize(file.length());
					record.setLastModified(file.lastModified());
					record.setRevision(((FilePreview) uploaded).getElement().getRevisionCount());
					getProgressListener().put(relativePath, record);
				}
			}
		} catch (InvalidFileNameException e) {
			reportException(relativePath, e);
		} catch (ItemEmptyException e) {
			reportException(relativePath, e);
		} catch (TransactionExecutionException e) {
			handleTransactionError(relativePath, e);
		} catch (CacheFullException e) {
			reportException(relativePath, e);
		} catch (DatabaseException e) {
			reportException(relativePath, e);
		}
	}

	/** Takes the key of the file an upload made or replaced. */
	private class Recorder implements TransactionListener {
		private final String relativePath;

		ElementKey key;

		Recorder(String relativePath) {
			this.relativePath = relativePath;
		}

		public void onSuccess(AbstractTransaction transaction) {
			key = ((Message116) transaction).getInsertedKey();
		}

		public void onFailure(AbstractTransaction transaction, TransactionExecutionException e) {
			handleTransactionError(relativePath, e);
		}
	}
}

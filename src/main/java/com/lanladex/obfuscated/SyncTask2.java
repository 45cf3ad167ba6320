/*
 * Brings a remote folder tree down to the local disk, with the progress listener acting as the map
 * from relative path to the local record (KeyedMessage, LocalFile or KeyedNode) used by every
 * step. runTask does a full pass: it applies deletions gathered by FileVisitor, walks the remote
 * tree through syncFolderChildren and syncElement, and drops the entries NullKeyCollector finds.
 * checkForChanges retries pending paths, then asks the dispatcher for the current stamp and the
 * changes since lastSyncStamp, and syncs only the changed elements. When more than 10000 stamps
 * have passed, checkForChanges falls back to runTask. Every path given to reportException is put
 * back on the pending list.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.user.sync.UnresolvedConflictException;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import lombok.SneakyThrows;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.DatabaseException;

public class SyncTask2 extends AbstractSyncTask {

    /**
     * IDENTICAL strength with canonical decomposition makes compare return 0 only for strings that
     * are equal after canonical normalization. verifyFilenameCase therefore rejects names that
     * differ only in case or accents, but accepts precomposed and decomposed forms of the same
     * characters.
     */
    private static final Collator collator = Collator.getInstance();

    static {

        collator.setStrength(Collator.IDENTICAL);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    }

    /**
     * Stamp of the last state synced, loaded from the stamp store in runTask and advanced in
     * checkForChanges once a change list is handled. Its distance to the current stamp decides
     * between an incremental and a full sync. While it is still 0, any current stamp above 10000
     * forces a full sync.
     */
    private int lastSyncStamp = 0;

    /**
     * The service telling which local files are never synchronized, as the task's filter locates it
     * (BackupFilter).
     */
    final FileSkipFilter fileChecker = ClientSession2.getListener().getServiceLocator().locate(FileSkipFilter.class);

    public SyncTask2(TaskConfig context, KeyValueStore connection, SyncSettings config)  throws ItemEmptyException {

        super(context, connection, config);
    }

    /**
     * Errors from the whole pass are reported under the empty path, which also queues "" as
     * pending. The connection is released whether or not the pass succeeds.
     */
    @Override
    public void runTask() throws TaskAbortedException, InterruptedException {

        try {

            getLogger().info(LocalizedMessages.getString("SyncTask.StartFullSyncToLocal")); //$NON-NLS-1$
            checkBaseFolder();
            checkGroupRights();
            resetProgress(false);
            takePendingPaths();

            acquireConnection();
            getTargetFolder().refresh();
            updateStorageUsage();
            lastSyncStamp = AppContext.getSession().getStampStore().getLastStamp(getTargetFolder().getUser());

            Thread.sleep(5000);

            applyDeferredDeletions(collectPaths());

            // then sync the account children
            syncFolderChildren(getTargetFolder(), "");

            removeDeletedEntries();
            getLogger().info(LocalizedMessages.getString("SyncTask.FinishedFullSyncToLocal") + IoUtils.LINE_SEPARATOR); //$NON-NLS-1$

        } catch (ItemEmptyException e) {

            reportException("", e);
        } catch (DatabaseException e) {

            reportException("", e);
        } finally {

            releaseConnection();
        }
    }

    /**
     * Collects the paths NullKeyCollector selects, then removes each record and queues the path,
     * so the next checkForChanges processes it again. Collecting first keeps the listener
     * unchanged while it is being visited.
     */
    private void removeDeletedEntries() {

        ArrayList<String> toDelete = new ArrayList<String>();
        getProgressListener().visit(new NullKeyCollector(this, toDelete));
        for (String relativePath : toDelete) {

            getProgressListener().remove(relativePath);
            addPendingPath(relativePath);
        }
    }

    @SneakyThrows
    public void checkForChanges() {

        try {

            getLogger().info(LocalizedMessages.getString("SyncTask.StartCheckForChanges")); //$NON-NLS-1$
            checkBaseFolder();
            checkGroupRights();
            acquireConnection();

            resetProgress(true);
            // Paths that failed earlier are retried first; processPath queues them again if they
            // fail again.
            for (String relativePath : takePendingPaths()) {

                processPath(relativePath);
            }
            StampedListener sl = new StampedListener(this);
            // Waiting while holding the listener's monitor relies on the listener notifying itself
            // when the stamp arrives. Because wait can also return on timeout, getStamp is checked
            // afterwards.
            synchronized (sl) {

                AppContext.getSession().getDispatcher().notifyElement(sl, getTargetFolder().getUser());
                sl.wait(60000);
            }

            if (sl.getStamp() != -1) {

                // too many changes since the last sync: run a full sync instead
                if (sl.getStamp() - this.lastSyncStamp > 10000) {

                    // runTask acquires and releases its own connection, so this one is released
                    // before the switch. For example, lastSyncStamp 500 and current stamp 10600
                    // differ by 10100, which triggers the full sync.
                    releaseConnection();
                    runTask();
                    return;
                }

                StampListener4 chl = new StampListener4(this);

                synchronized (chl) {

                    // Asks for the changes since lastSyncStamp; the listener supplies both the new
                    // stamp and the element stamp tuples.
                    AppContext.getSession().getDispatcher().notifyIndexed(chl, getTargetFolder().getUser(), lastSyncStamp);
                    chl.wait(60000);
                }

                if (chl.getStamp() != -1) {

                    try {

                        if (chl.getTuples() != null && chl.getTuples().length > 0) {

                            // the copies held here older than the stamps are dropped
                            // (ElementCache2.onStampChanged), as the stamps of a -93 do
                            AppContext.getSession().getStampStore().storeStamps(getTargetFolder().getUser(), chl.getTuples(), true);
                            HashMap<ElementKey, ElementStampTupel> tupels = new HashMap<ElementKey, ElementStampTupel>();

                            for (ElementStampTupel tp : chl.getTuples()) {

                                // Only elements of types 18 and 15 are refreshed and synced;
                                // tuples for other types only update the stamp store.
                                if (tp.elem.getElementType() == 18
                                        || tp.elem.getElementType() == 15) {
                                    // Keyed by element, so an element listed twice keeps its last
                                    // tuple and is synced once.
                                    tupels.put(tp.elem, tp);
                                    // what this machine holds of the element is fetched again
                                    // while the task waits below
                                    ElementFacade.getInstance().getNodeByKeys(getTargetFolder().getUser(), tp.elem).refresh();
                                }
                            }

                            if (tupels.size() > 0) {

                                Thread.sleep(5000);
                                syncChangedElements(tupels);
                            }
                        }
                        // Advanced even when no tuples came back. It is not advanced when a
                        // DatabaseException ends this block, so the same changes are requested
                        // again next time.
                        this.lastSyncStamp = chl.getStamp();
                    } catch (DatabaseException e) {

                        reportFailure(e);
                    }
                } else {

                    getLogger().debug(LocalizedMessages.getString("SyncTask.GetChangeListTimeout")); //$NON-NLS-1$
                }
            } else {

                getLogger().debug(LocalizedMessages.getString("SyncTask.GetChangesTimeout")); //$NON-NLS-1$
            }
        } catch (ItemEmptyException e) {

            reportException("", e);
        } finally {

            getLogger().info(LocalizedMessages.getString("SyncTask.FinishCheckForChanges") + IoUtils.LINE_SEPARATOR); //$NON-NLS-1$
            releaseConnection();
        }

    }

    /**
     * ChangedItemVisitor walks the local records and fills the tidy and sync lists. Then each
     * changed element that is not trashed and whose path resolves is added to the sync list.
     * Elements that turn out deleted are skipped silently, and other ItemEmptyExceptions are
     * reported. All tidying runs before any syncing.
     */
    private void syncChangedElements(HashMap<ElementKey, ElementStampTupel> elems) throws TaskAbortedException,
            InterruptedException {

        // create lists of paths to tidy and to sync
        resetProgress(true);
        ArrayList<ResolvedPath> tidyPaths = new ArrayList<ResolvedPath>();
        ArrayList<ResolvedPath> syncPaths = new ArrayList<ResolvedPath>();

        getProgressListener().visit(new ChangedItemVisitor(this, elems, tidyPaths, syncPaths));
        for (ElementKey elementKey : elems.keySet()) {

            try {

                AbstractItem ep = (AbstractItem) ElementFacade.getInstance().getNodeByKeys(getTargetFolder().getUser(),
                        elementKey);
                ep.waitUntilReady(60000);
                if (!ep.isTrashed()) {

                    String path = getRelativePath(ep);
                    if (path != null) {
                        // No stored record is passed, so syncElement looks it up by path.
                        syncPaths.add(new ResolvedPath(this, path, null, ep));
                    }
                }
            } catch (ItemEmptyException e) {

                if (!e.isDeleted()) {
                    reportFailure(e);
                }
            }
        }

        // First tidy up, in reverse order
        for (ListIterator<ResolvedPath> li = tidyPaths.listIterator(tidyPaths.size()); li.hasPrevious();) {

            ResolvedPath path = li.previous();
            pruneFolder(path.fileEntry, path.path, path.storedEntry);
        }

        for (ResolvedPath path : syncPaths) {

            syncElement(path.fileEntry, path.path, path.storedEntry);
        }

    }

    /**
     * Deletes the local copy of the given item, known children first.
     */
    private void pruneFolder(AbstractItem ep, String relativePath, KeyedMessage nf) throws InterruptedException {

        try {
            // listChildren throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }

            // Recurses depth first only into children that have a record at path/name, so each
            // child is deleted before its parent. deleteLocal then handles this entry; a folder
            // that still holds recorded children stays pending.
            if (ep instanceof ShareableItem) {

                ShareableItem pn = (ShareableItem) ep;
                ObjectIterator childEnum = new ObjectIterator(pn.listChildren(false, false));

                while (childEnum.hasMoreElements()) {

                    AbstractItem2 ea = childEnum.nextElement();
                    try {

                        AbstractItem fsEntry = ea.loadItem();
                        fsEntry.waitUntilReady(0);
                        String currentPath = new StringBuilder(relativePath).append('/').append(
                                normalize(fsEntry.getElementName().getName())).toString();
                        KeyedMessage fse2 = (KeyedMessage) getProgressListener().get(currentPath);
                        if (fse2 != null) {
                            pruneFolder(fsEntry, currentPath, fse2);
                        }
                    } catch (ItemEmptyException e) {

                        reportException(relativePath, e);
                    }
                }
            }
            // if we get here we can delete ep
            deleteLocal(relativePath, nf);
        } catch (DatabaseException e) {

            reportException(relativePath, e);
        } catch (ItemEmptyException e) {

            reportException(relativePath, e);
        }
    }

    /**
     * Climbs from the item through its handlers while each handler is of type 15, and returns null
     * if the climb stops at any handler that is not the target folder. Once the target folder is
     * reached, names are joined from the top down with '/' after each ShareableItem except the
     * item itself. For example, file b in folder a under the target folder gives "a/b".
     */
    final String getRelativePath(AbstractItem ep) throws ItemEmptyException, InterruptedException {

        List<AbstractItem> upwardsPath = new ArrayList<AbstractItem>();
        ShareableItem home = getTargetFolder();
        do {

            upwardsPath.add(ep);
            ep.waitUntilReady(60000);
            ep = ep.getHandler();
            if (ep.equals(home)) {

                StringBuilder sb = new StringBuilder();
                for (int i = upwardsPath.size() - 1; i >= 0; i--) {

                    AbstractItem j = upwardsPath.get(i);
                    sb.append(j.getElementName().getName());
                    if (j instanceof ShareableItem && i > 0) {
                        sb.append('/');
                    }
                }
                return normalize(sb.toString());
            }
        } while (ep.getKey().isOfType((byte) 15));

        return null;
    }

    /**
     * True when the local file of the relative path passes the task's filter of local files
     * (getFilterSet), as BackupTask checks a file before backing it up.
     */
    @SneakyThrows(ItemEmptyException.class)
    public boolean filter(String relativePath) throws InvalidFileNameException {

        File file = resolveFile(relativePath);
        return getFilterSet().accept(file, new FileName(file.getName()));
    }

    /**
     * Returns the path and record pairs FileVisitor gathers from the progress listener, in
     * visiting order.
     */
    private List collectPaths() {

        final ArrayList<Pair> deletable = new ArrayList<Pair>();

        getProgressListener().visit(new FileVisitor(this, deletable));

        return deletable;
    }

    /**
     * Deletes from the last pair to the first. If the visit lists a folder before its contents,
     * the contents go first and the folder is empty when its turn comes. A failing pair is
     * reported and the loop continues.
     */
    private void applyDeferredDeletions(List deletable) {

        // We process in reversed order
        for (ListIterator li = deletable.listIterator(deletable.size()); li.hasPrevious();) {

            Pair current = (Pair) li.previous();
            try {

                deleteLocal((String) current.first, (KeyedMessage) current.second);
            } catch (DatabaseException e) {

                reportException((String) current.first, e);
            }
        }
    }

    /**
     * folderPath is either empty or ends with '/', so each child path is folderPath plus the
     * normalized name: "a" at the top level and "a/b" inside it. A failing child is reported, and
     * the remaining children are still synced.
     */
    private void syncFolderChildren(ShareableItem parentNode, String folderPath) throws TaskAbortedException,
            InterruptedException {

        ObjectIterator enumeration = new ObjectIterator(parentNode.listChildren(false, false));

        while (enumeration.hasMoreElements()) {

            AbstractItem2 e = enumeration.nextElement();
            try {

                AbstractItem ep = e.loadItem();
                ep.waitUntilReady(0);
                syncElement(ep, new StringBuilder().append(folderPath).append(normalize(ep.getElementName().getName()))
                        .toString(), null);
            } catch (ItemEmptyException e1) {

                reportFailure(e1);
            }
        }

    }

    /**
     * For a folder, it creates the folder locally when there is no record, the record holds
     * another key, or the record is not valid, and then always recurses into the children. Checked
     * failures other than TaskAbortedException are reported, which queues the path as pending.
     */
    private void syncElement(AbstractItem ep, String relativePath, KeyedMessage nf) throws TaskAbortedException,
            InterruptedException {

        try {

            keepConnectionAlive();
            if (getLogger().isDebugEnabled()) {

                getLogger().debug(LocalizedMessages.getString("SyncTask.Synchronizing", relativePath)); //$NON-NLS-1$
            }
            if (ep instanceof ShareableItem) {
                ShareableItem pn = (ShareableItem) ep;
                if (nf == null) {

                    nf = (KeyedMessage) getProgressListener().get(relativePath);
                }
                if (nf == null || !ep.getKey().equals(nf.getKey()) || !nf.isValid()) {

                    // create folder, whether there has been a file with that name before or not
                    getLogger().info(LocalizedMessages.getString("SyncTask.NewFolderInLanladex", relativePath)); //$NON-NLS-1$
                    createLocalFolder(pn, relativePath, new KeyedNode());

                }
                // recurse into
                syncFolderChildren(pn, new StringBuilder().append(relativePath).append('/').toString());
            } else if (ep instanceof FilePreview) {

                FilePreview elementFile = (FilePreview) ep;
                // Stays 0 on the new-file branch; the existing-record branch passes the recorded
                // size, so updateProgress receives both the old and the new size.
                long oldSize = 0L;
                if (nf == null) {

                    nf = (KeyedMessage) getProgressListener().get(relativePath);
                }

                // Unlike the folder check above, a file with a valid record takes the
                // fresh-download branch: the existing local file is first renamed to a conflict
                // copy, then the file is downloaded with a new record. With an invalid record, the
                // file is downloaded only when the key differs or the remote revision count is
                // above the local revision.
                if (nf == null || nf.isValid()) {

                    if (nf != null) {

                        File target = resolveFile(relativePath);
                        moveToConflictCopy(target, relativePath);
                    }

                    nf = new LocalFile();
                    getLogger().info(LocalizedMessages.getString("SyncTask.NewFileInLanladex", relativePath)); //$NON-NLS-1$
                    downloadFile(relativePath, elementFile, (LocalFile) nf, oldSize);
                } else {

                    oldSize = ((LocalFile) nf).getSize();
                    if (!elementFile.getKey().equals(nf.getKey())
                            || elementFile.getElement().getRevisionCount() > ((LocalFile) nf).getLocalRevision()) {

                        getLogger().info(LocalizedMessages.getString("SyncTask.FileModifiedInLanladex", relativePath)); //$NON-NLS-1$
                        downloadFile(relativePath, elementFile, (LocalFile) nf, oldSize);
                    } else {

                        updateProgress(oldSize, ((LocalFile) nf).getSize(), false);
                    }

                }
            }
        } catch (DatabaseException e) {

            reportException(relativePath, e);
        } catch (UnresolvedConflictException e) {

            reportException(relativePath, e);
        } catch (ModelException e) {

            reportException(relativePath, e);
        } catch (IOException e) {

            reportException(relativePath, e);
        } catch (TaskAbortedException e) {

            throw e;
        } catch (FeedbackException e) {

            reportException(relativePath, e);
        }
    }

    @Override
    public void processPath(String relativePath) throws TaskAbortedException, InterruptedException {

        try {

            keepConnectionAlive();
            NamePath namePath = new NamePath(relativePath);
            AbstractItem fileEntry = getTargetFolder().resolvePath(namePath);
            fileEntry.waitUntilReady(0);
            syncElement(fileEntry, relativePath, null);
        } catch (InvalidFileNameException e) {

            reportException(relativePath, e);
        } catch (NoMatchFoundException noMatch) {

            if (!noMatch.hasMatches()) {

                if (getLogger().isDebugEnabled()) {

                    getLogger().debug(LocalizedMessages.getString("SyncTask.Synchronizing", relativePath)); //$NON-NLS-1$
                }
                try {

                    // File has apparently been deleted remotely
                    KeyedMessage nf = (KeyedMessage) getProgressListener().get(relativePath);
                    if (nf != null) {

                        deleteLocal(relativePath, nf);
                        if (nf.isValid()) {

                            applyDeferredDeletions(collectPaths());
                        }
                    }
                } catch (DatabaseException e) {

                    reportException(relativePath, e);
                }
            } else {

                addPendingPath(relativePath);
            }
        } catch (ItemEmptyException e) {

            addPendingPath(relativePath);
        }
    }

    /**
     * Creates the local file from the remote file content
     */
    private void downloadFile(String relativePath, FilePreview filePe, LocalFile lf, long oldSize)
            throws FeedbackException, ItemEmptyException, UnresolvedConflictException, IOException,
            InterruptedException {

        File target = resolveFile(relativePath);
        verifyFilenameCase(target);

        // Only items available for download or upload are fetched; otherwise the path is queued
        // again with a warning.
        if (filePe.isAvailableForDownload() || filePe.isAvailableForUpload()) {

            // A local revision of -1 means the record was never downloaded, and updateProgress
            // receives this as newFile.
            boolean newFile = lf.getLocalRevision() == -1;
            FileContent fc = filePe.getOrCreateContent();
            final File newFile2;
            int revision = filePe.getElement().getRevisionCount();

            // When the target exists and was changed locally or is not a plain file, the original
            // name is checked first, then names with the translated conflict suffix for count 1, 2
            // and so on. The loop stops at the first name that is free or already holds the remote
            // content. A matching file is recorded as the local copy, and nothing is downloaded.
            if (target.exists() && (lf.isChangedLocally(target) || !target.isFile())) {

                int count = 1;

                File parent = target.getParentFile();
                String filename = target.getName();
                String basename = FileNameUtils.removeExtension(filename);
                String extension = FileNameUtils.getExtension(filename);
                if (extension.length() > 0) {

                    extension = '.' + extension;
                }
                // special case: filename without extension
                if (extension.equals(filename)) {

                    basename = filename;
                    extension = "";
                }

                while (target.exists()) {

                    if (isFileUpToDate(target, fc)) {

                        if (count > 1) {

                            getLogger().info(LocalizedMessages.getString("SyncTask.EqualToConflictCopy", basename)); //$NON-NLS-1$
                        } else {

                            getLogger().info(LocalizedMessages.getString("SyncTask.EqualToExisting")); //$NON-NLS-1$
                        }
                        recordLocalFile(relativePath, lf, target, revision, filePe.getKey());
                        updateProgress(oldSize, lf.getSize(), newFile);
                        return;
                    }
                    String versionDetails = LocalizedMessages.translate(" (conflicting version {0} from {1})", count,
                            getComputerName());
                    // the next file to be created
                    target = new File(parent, new StringBuilder().append(basename).append(versionDetails).append(
                            extension).toString());
                    count++;
                }

                getLogger().info(LocalizedMessages.getString("SyncTask.Conflict", basename)); //$NON-NLS-1$
            }
            newFile2 = target;
            // The record stays under relativePath even when the content went to a conflict-copy
            // name, and it takes that written file's size and modification time.
            fc.saveAs(newFile2, true, getSubProgress(), true);
            markActivity();
            recordLocalFile(relativePath, lf, newFile2, revision, filePe.getKey());
            updateProgress(oldSize, lf.getSize(), newFile);

        } else {

            addPendingPath(relativePath);
            logWarning(LocalizedMessages.getString("SyncTask.NotCompletelyUploaded", relativePath)); //$NON-NLS-1$
        }
    }

    /**
     * Stores key, size, modification time and remote revision in the record and puts it under the
     * path. The revision check in syncElement compares against this stored revision on later
     * passes.
     */
    private void recordLocalFile(String relativePath, LocalFile lf, File target, int revision, ElementKey key) {

        lf.setKey(key);
        lf.setSize(target.length());
        lf.setLastModified(target.lastModified());
        lf.setRevision(revision);
        getProgressListener().put(relativePath, lf);
    }

    /**
     * Creates a folder in the filesystem with the standard rules for conflict etc.
     */
    private void createLocalFolder(ShareableItem elem, String relativePath, KeyedNode localNodeFile)
            throws UnresolvedConflictException {

        File target = resolveFile(relativePath);
        verifyFilenameCase(target);

        // A plain file in the folder's place is renamed to a conflict copy first. mkdirs runs for
        // a missing path or an existing folder. The record is stored only if the folder exists
        // afterwards, so a failed mkdirs leaves no record.
        if (target.isFile()) {

            moveToConflictCopy(target, relativePath);
        }
        if (!target.exists() || target.isDirectory()) {

            target.mkdirs();
            if (target.exists()) {

                markActivity();
                localNodeFile.setKey(elem.getKey());
                getProgressListener().put(relativePath, localNodeFile);
            }
        }
    }

    // rejects file names that differ from the canonical name on disk
    private void verifyFilenameCase(File target) throws UnresolvedConflictException {

        try {

            // Where the file system ignores case, getCanonicalFile can return the stored spelling,
            // so asking for a.txt while A.txt exists fails here. An IOException while resolving is
            // turned into the same conflict.
            if (collator.compare(target.getName(), target.getCanonicalFile().getName()) != 0) {

                throw new UnresolvedConflictException(LocalizedMessages.getString("SyncTask.InvalidFilename", target.getName())); //$NON-NLS-1$
            }
        } catch (IOException e) {

            if (getLogger().isDebugEnabled()) {

                getLogger().debug(target.toString(), e);
            }
            throw new UnresolvedConflictException(LocalizedMessages.getString("SyncTask.InvalidFilename", target.getName())); //$NON-NLS-1$
        }
    }

    /**
     * Handles three cases. A folder with a valid record is deleted if empty; otherwise it stays
     * pending while any entry inside has a record, or else only its record is dropped. A file with
     * an invalid record is deleted unless it was changed locally, in which case only the record is
     * dropped; a failed delete keeps the path pending. In every other case only the record is
     * removed. Progress advances by the recorded size whenever a file record is dropped.
     */
    private void deleteLocal(String relativePath, KeyedMessage nf) throws BasicFileOperationDatabaseException {

        getLogger().info(LocalizedMessages.getString("SyncTask.DeletingLocal", relativePath)); //$NON-NLS-1$
        File target = resolveFile(relativePath);
        if (target.isDirectory() && nf.isValid()) {

            if (target.delete()) {

                getProgressListener().remove(relativePath);
                markActivity();

            } else {

                boolean containsLive = false;
                String[] children = target.list();
                if (children != null && children.length > 0) {

                    for (String child : children) {

                        // Records are keyed by relative path, so joining the child name with '/'
                        // tells whether the listener still tracks that child.
                        final String key = new StringBuilder(relativePath).append('/').append(child).toString();
                        if (getProgressListener().contains(key)) {

                            containsLive = true;
                            break;
                        }
                    }
                }
                if (containsLive) {

                    addPendingPath(relativePath);
                    getLogger().info(LocalizedMessages.getString("SyncTask.DeleteFailedFolder")); //$NON-NLS-1$
                } else {

                    getLogger().info(LocalizedMessages.getString("SyncTask.SkipDeleteFolder")); //$NON-NLS-1$
                    getProgressListener().remove(relativePath);
                }
            }
        } else if (target.isFile() && !nf.isValid()) {

            if (((LocalFile) nf).isChangedLocally(target)) {

                getLogger().info(LocalizedMessages.getString("SyncTask.SkipDeleteFile")); //$NON-NLS-1$
                getProgressListener().remove(relativePath);
                advanceSubProgress(((LocalFile) nf).getSize());
            } else {

                if (target.delete()) {

                    markActivity();
                    getProgressListener().remove(relativePath);
                    advanceSubProgress(((LocalFile) nf).getSize());
                } else {

                    addPendingPath(relativePath);
                    getLogger().info(LocalizedMessages.getString("SyncTask.DeleteFailed")); //$NON-NLS-1$
                }
            }
        } else {

            markActivity();
            getProgressListener().remove(relativePath);
            if (nf instanceof LocalFile) {

                advanceSubProgress(((LocalFile) nf).getSize());
            }
        }
    }

    /**
     * Renames the file to the first free conflict name, counting up from 1 and checking for an
     * existing file each time. It throws when the rename fails, so callers do not go on while the
     * original name is still taken.
     */
    private void moveToConflictCopy(File conflictFile, String relativePath) throws UnresolvedConflictException {

        File parent = conflictFile.getParentFile();
        String filename = conflictFile.getName();
        String basename = FileNameUtils.removeExtension(filename);
        String extension = FileNameUtils.getExtension(filename);
        if (extension.length() > 0) {

            extension = '.' + extension;
        }
        // special case: filename without extension
        if (extension.equals(filename)) {

            basename = filename;
            extension = "";
        }

        int count = 1;
        File backupFile;
        do {

            String versionDetails = LocalizedMessages.translate(" (conflicting version {0} from {1})", count,
                    getComputerName());
            // the next file to be created
            backupFile = new File(parent, new StringBuilder().append(basename).append(versionDetails).append(extension)
                    .toString());
            count++;

        } while (backupFile.exists());

        if (!conflictFile.renameTo(backupFile)) {

            throw new UnresolvedConflictException(LocalizedMessages.getString("SyncTask.UnresolvedFolderConflict", relativePath)); //$NON-NLS-1$
        }
    }

    /**
     * Updates the progress totals from the account's size info
     */
    protected void updateStorageUsage() {

        try {
            // getSizeInfo throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }

            // Failure to read the size info is only logged at debug level, and the totals keep
            // their previous values.
            SizeInfo si = getTargetFolder().getSizeInfo();
            updateProgressTotals(si.getTransferred(), si.getSize());
        } catch (ItemEmptyException e) {

            if (getLogger().isDebugEnabled()) {

                getLogger().debug("", e);
            }
        }
    }

    /**
     * Every reported path is also queued as pending, including the empty path used for errors of
     * the whole pass, so checkForChanges retries it.
     */
    @Override
    protected void reportException(String relativePath, Exception e) {

        super.reportException(relativePath, e);
        addPendingPath(relativePath);
    }

    /**
     * While the task is active, the failure count shown is the number of pending paths, and the
     * snapshot is marked not paused.
     */
    @Override
    public TransferRecord getProgressSnapshot() {

        TransferRecord s = super.getProgressSnapshot();
        if (s.isActive()) {

            s.setFailures(getPendingPaths().size());
            s.setPaused(false);
        }
        return s;
    }

}

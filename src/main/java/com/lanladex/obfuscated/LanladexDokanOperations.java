/*
 * Adapts a virtual file tree to the Dokan callback interface: each Windows file request becomes
 * calls on VirtualFileSystem, and its exceptions become Dokan error codes. Open requests
 * (onCreateFile, onOpenDirectory, onCreateDirectory) register a numbered FileHandle in
 * openHandles. Later calls look that handle up by fileInfo.handle to read, write, truncate, flush
 * or mark it for deletion. A new handle on a path reuses the FileNodeHolder of a handle already
 * open there, and that holder carries the deleted and locked marks that onCloseFile acts on.
 * Byte-range locks live in a separate RangeLockTable, and Windows attributes the tree does not
 * keep are held in a path-keyed map that follows moves.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.fsi.AccessDeniedException;
import com.lanladex.fsi.DiskFullException;
import com.lanladex.fsi.FileExistsException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import net.decasdev.dokan.ByHandleFileInformation;
import net.decasdev.dokan.CreationDisposition;
import net.decasdev.dokan.Dokan;
import net.decasdev.dokan.DokanDiskFreeSpace;
import net.decasdev.dokan.DokanFileInfo;
import net.decasdev.dokan.DokanOperationException;
import net.decasdev.dokan.DokanOperations;
import net.decasdev.dokan.DokanVolumeInformation;
import net.decasdev.dokan.FileAccess;
import com.lanladex.cbfs.FileAttribute;
import net.decasdev.dokan.FileFlag;
import net.decasdev.dokan.FileShareMode;
import com.lanladex.cbfs.FileTimeUtils;
import net.decasdev.dokan.Win32FindData;
import com.lanladex.cbfs.ErrorCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the adapter class that represents the virtual file system towards the
 * Dokan file operation interface.
 */
public class LanladexDokanOperations implements DokanOperations {

	/**
	 * Three loggers: general operations, the handle lifecycle under the ".handles" suffix, and
	 * every exception passed through log() under ".exceptions". Each stream can be tuned on its
	 * own.
	 */
	private static final Logger log = LoggerFactory.getLogger(LanladexDokanOperations.class);
	private static final Logger handlesLog = LoggerFactory.getLogger(LanladexDokanOperations.class.getName() + ".handles");
	private static final Logger exceptionLog = LoggerFactory.getLogger(LanladexDokanOperations.class.getName() + ".exceptions");

	/**
	 * Source of handle ids, read and advanced only in the synchronized nextHandleId; the first id
	 * it issues is 1.
	 */
	private int handleCounter = 1;

	/**
	 * The file tree that presents the Lanladex file system.
	 */
	private VirtualFileSystem fileTree;

	/**
	 * Manages range locks.
	 */
	private RangeLockTable lockManager = new RangeLockTable(); 

	/**
	 * Contains the open file handles
	 */
	private Map openHandles = new HashMap();

	/**
	 * Maps a NamePath to Integer attribute bits that the tree does not store; an absent key means
	 * no extra bits. Entries are written when a file is created and by onSetFileAttributes, moved
	 * by onMoveFile, and merged into results by getFileAttributes. The map is synchronized, and
	 * onMoveFile also locks it so that its remove and put act as one step.
	 */
	private Map windowsFileAttributes = Collections.synchronizedMap(new HashMap());

	/**
	 * Count of open handles on file content. registerHandle adds one for each FileContent2 handle,
	 * onCleanup subtracts one, and getOpenFileCount reports it.
	 */
	private int openFiles = 0;
	private ContentFilter changeListener;

	/**
	 * Listeners are added to the tree in this order, and the ContentFilter instance is also kept
	 * in changeListener. TempFileFilter receives the two names listed here.
	 */
	public LanladexDokanOperations() {
		fileTree = new VirtualFileSystem();
		fileTree.addChangeListener(new UnblockedItemFilter());
		fileTree.addChangeListener(new ItemVisibilityFilter());
		fileTree.addChangeListener(new RelationFilter());
		changeListener = new ContentFilter();   
		fileTree.addChangeListener(changeListener);
		fileTree.addChangeListener(new TempFileFilter(new String[] {"thumbs.db", "desktop.ini"}));
		fileTree.registerSearchContexts(true);

	}

	/**
	 * For a file handle this decrements openFiles and flushes the content, and a flush failure
	 * becomes GEN_FAILURE. The handle stays registered until onCloseFile removes it. An unknown
	 * handle is only logged.
	 */
	public void onCleanup (String path, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		handlesLog.debug("cleanup for handle {}", fileInfo.handle);
		FileHandle fileHandle = getOpenHandle(fileInfo.handle);
		if (fileHandle != null) {
			if (fileHandle.getNode() instanceof FileContent2) {
				openFiles--;

				try {
					 ((FileContent2) fileHandle.getNode()).flush();
				} catch (IOException iox) {
					throw (DokanOperationException) log(toGeneralFailure(iox));
				}

			}
		} else {
			handlesLog.debug("cleaning inexistent handle: {}, {}", new Long(fileInfo.handle), path);
		}
	}

	/**
	 * Looks the handle up under the openHandles lock; the long argument is boxed to a Long key,
	 * the same form registerHandle stores.
	 */
	private FileHandle getOpenHandle(long handle) {
		synchronized(openHandles) {
			return (FileHandle) openHandles.get(handle);
		}
	}

	/**
	 * Removes the handle and calls release() on its shared holder while holding the openHandles
	 * lock, so a registration on the same path cannot interleave. Callers must pass an id that is
	 * currently registered.
	 */
	private void removeOpenHandle(long handle) {
		FileNodeHolder nodeHolder = null;
		synchronized(openHandles) {

			FileHandle h = (FileHandle) openHandles.remove(new Long(handle));
			nodeHolder = h.node;
			nodeHolder.release();

			handlesLog.debug("removing file handle {} = {}", new Long(handle), h);
		}
	}

	/**
	 * Unregisters the handle. If the handle then reports isEmpty() and is marked deleted or
	 * locked, the path is deleted from the tree. Deletion therefore happens here, not in
	 * onDeleteFile or onDeleteDirectory, which only set the mark; an open with delete-on-close
	 * sets the locked mark in registerHandle. Tree errors map to ACCESS_DENIED, GEN_FAILURE or
	 * INVALID_NAME.
	 */
	public void onCloseFile(String path, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("closing file {}, name={}", new Long(fileInfo.handle), path);
		FileHandle handle = getOpenHandle(fileInfo.handle);
		if (handle != null) {

			try {
				fileTree.addNodeListener(handle.getNode());

				removeOpenHandle(fileInfo.handle);
				if (handle.isEmpty()) {
					if (handle.isDeleted() || handle.isLocked()) {
						handlesLog.debug("delete on close: {}={}", new Long(fileInfo.handle), handle);
						fileTree.deleteItem(new NamePath(path));
					}
				}
			} catch (AccessDeniedException adx) {
				throw (DokanOperationException) log(toOperationException(adx, ErrorCode.ACCESS_DENIED));
			} catch (IOException iox) {
				throw (DokanOperationException) log(toOperationException(iox, ErrorCode.GEN_FAILURE));
			} catch (InvalidFileNameException e) {
				throw (DokanOperationException) log(toOperationException(e, ErrorCode.INVALID_NAME));
			}
		} else {
			handlesLog.debug("closing inexistent handle: {} for {}", new Long(fileInfo.handle), path);
		}
	}

	/**
	 * Fails with FILE_EXISTS if anything already occupies the path. Otherwise it creates the
	 * folder and registers a handle with access 0, share mode 7 and flags 0, the same values
	 * onOpenDirectory passes.
	 */
	public void onCreateDirectory(String path, DokanFileInfo fileInfo) throws DokanOperationException {

		path = toLanladexPath(path);
		log.debug("creating directory {}", path);
		try {
			NamePath absolutePath = new NamePath(path);

			ItemInfo file = fileTree.getNode(absolutePath);

			if (file != null) {
				throw (DokanOperationException) log (new DokanOperationException(ErrorCode.FILE_EXISTS));
			}

			fileTree.createFolder(absolutePath);
			WritableContent content = fileTree.getFileInfo(absolutePath);
			try {
				fileInfo.handle = registerHandle(absolutePath, fileInfo.processId, content, 0, 7, 0);
			} finally {
				// Runs even when registration throws, so the fetched node is given to
				// addNodeListener on every way out of the method.
				fileTree.addNodeListener(content);
			}
		} catch (InvalidFileNameException e) {
			throw (DokanOperationException) log (new DokanOperationException(ErrorCode.INVALID_NAME));
		} catch (AccessDeniedException adx) {
			throw (DokanOperationException) log(toOperationException(adx, ErrorCode.ACCESS_DENIED));
		} catch (FileExistsException e1) {
			throw (DokanOperationException) log(toOperationException(e1, ErrorCode.FILE_EXISTS));
		} catch (FileNotFoundException e1) {
			throw (DokanOperationException) log(toOperationException(e1, ErrorCode.PATH_NOT_FOUND));
		} catch (IOException iox) {
			throw (DokanOperationException) log(toGeneralFailure(iox));
		}
	}


	/**
	 * This strips the drive prefix plus the separator after it, which is 14 characters. For
	 * example, "\.lanladex\drive\a.txt" becomes "a.txt". A path that is just the prefix, or the
	 * prefix and one character, becomes the empty string. Other paths pass through unchanged.
	 */
	private String toLanladexPath(String path) {
		if (path.startsWith("\\.wuala\\drive")) {
			// start is 14, the length of the prefix tested above. A path exactly 14 characters
			// long returns the empty string, and a longer one keeps everything after the prefix,
			// including the separator that follows it. Paths without the prefix are returned
			// unchanged.
			int start = ("\\wuala\\driveW".length() + 1);
			if (start < path.length()) {
				return path.substring(start);
			} 
			return "";
		}
		return path;
	}

	/**
	 * Opens or creates according to the creation disposition. An existing folder opens only with
	 * OPEN_EXISTING and sets isDirectory. An existing file is truncated to zero for CREATE_ALWAYS
	 * or TRUNCATE_EXISTING, opened as it is for OPEN_EXISTING or OPEN_ALWAYS, and rejected with
	 * ALREADY_EXISTS otherwise, for example for CREATE_NEW. A missing path is created for
	 * CREATE_NEW, CREATE_ALWAYS and OPEN_ALWAYS, and reported as FILE_NOT_FOUND for the rest.
	 */
	public void onCreateFile(String path, int accessFlag, int shareMode, int creationDisposition, int flags, DokanFileInfo fileInfo)
	throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("opening file {}", path);
		log.trace("accessMode: {}", FlagUtils.renderFlags(accessFlag, FileAccess.class));
		log.trace("shareMode: {}", FlagUtils.renderFlags(shareMode, FileShareMode.class));
		log.trace("creationDisposition: {}", FlagUtils.renderExactFlags(creationDisposition, CreationDisposition.class));
		log.trace("flags: {}", FlagUtils.renderFlags(flags, FileFlag.class));
		try {
			NamePath absolutePath = new NamePath(path);

			try {
				WritableContent node = fileTree.getFileInfo(absolutePath);
				try {
					if (node instanceof FolderContent) {
						fileInfo.isDirectory = true;
						if (creationDisposition == CreationDisposition.OPEN_EXISTING) {
							fileInfo.handle = registerHandle(absolutePath, fileInfo.processId, node, accessFlag, shareMode, flags);
						} else {
							throw (DokanOperationException) log(new DokanOperationException(ErrorCode.DIRECTORY_ERROR));
						}
					} else if (node instanceof FileContent2) {
						if (creationDisposition == CreationDisposition.CREATE_ALWAYS || creationDisposition == CreationDisposition.TRUNCATE_EXISTING) {
							((FileContent2)node).truncate(0);
							fileInfo.handle = registerHandle(absolutePath, fileInfo.processId, node, accessFlag, shareMode, flags);
							// negative code: opened, but the file already existed
							throw new DokanOperationException(-ErrorCode.ALREADY_EXISTS);
						} else if (creationDisposition == CreationDisposition.OPEN_EXISTING || creationDisposition == CreationDisposition.OPEN_ALWAYS) {
							fileInfo.handle = registerHandle(absolutePath, fileInfo.processId, node, accessFlag, shareMode, flags);

						} else {
							throw (DokanOperationException) log(new DokanOperationException(ErrorCode.ALREADY_EXISTS));
						}
					} else {
						// Covers a null node and any node that is neither folder nor file.
						// OPEN_EXISTING and OPEN_ALWAYS throw FileNotFoundException, which the
						// enclosing catch below handles, so OPEN_ALWAYS then creates the file and
						// OPEN_EXISTING reports FILE_NOT_FOUND.
						switch(creationDisposition) {
							case CreationDisposition.OPEN_EXISTING: case CreationDisposition.OPEN_ALWAYS:
								throw new FileNotFoundException(absolutePath.toString());
						}
						throw (DokanOperationException) log(new DokanOperationException(ErrorCode.ALREADY_EXISTS));
					}
				} finally {
					fileTree.addNodeListener(node);
				}
			} catch (FileNotFoundException e) {
				switch(creationDisposition) {
					case CreationDisposition.CREATE_NEW:
					case CreationDisposition.CREATE_ALWAYS: case CreationDisposition.OPEN_ALWAYS:
						// ok, create file
						fileTree.createFile(absolutePath);
						// The low 16 bits of flags carry file attributes. They are kept unless
						// they are zero or NORMAL, since getFileAttributes already falls back to
						// NORMAL. Example: flags made of delete-on-close in the upper bits plus
						// one attribute bit x give attribs = x.
						int attribs = flags & 0xffff;
						log.debug("rawAttribs= {}", FlagUtils.renderFlags(flags, FileAttribute.class));
						log.debug("attribs= {}", FlagUtils.renderFlags(attribs, FileAttribute.class));
						if (attribs != 0 && attribs != FileAttribute.NORMAL) {
							windowsFileAttributes.put(absolutePath, new Integer(attribs));
						}
						WritableContent content = fileTree.getFileInfo(absolutePath);
						try {
							fileInfo.handle = registerHandle(absolutePath, fileInfo.processId, content, accessFlag, shareMode, flags);
						} finally {
							fileTree.addNodeListener(content);
						}
						// Returns here so control does not fall through into the default case.
						return;
					default:
						log.debug("File not found: {}", absolutePath);
						throw (DokanOperationException) log(toOperationException(e, ErrorCode.FILE_NOT_FOUND));
				} 
			}
		} catch (InvalidFileNameException e) {
			throw (DokanOperationException) log(toOperationException(e, ErrorCode.INVALID_NAME));
		} catch (AccessDeniedException adx) {
			throw (DokanOperationException) log(toOperationException(adx, ErrorCode.ACCESS_DENIED));
		} catch (FileExistsException e1) {
			throw (DokanOperationException) log(toOperationException(e1, ErrorCode.PATH_NOT_FOUND));
		} catch (FileNotFoundException e1) {
			throw (DokanOperationException) log(toOperationException(e1, ErrorCode.FILE_NOT_FOUND));
		} catch (IOException iox) {
			throw (DokanOperationException) log(toGeneralFailure(iox));
		} 
	}

	private long registerHandle(NamePath path, long fileId, WritableContent content, int accessMode, int shareMode, int flags)
	throws IOException, DokanOperationException {
		// The id is taken before the lock, so a registration that later fails still uses up one
		// number.
		long handle = nextHandleId();
		synchronized(openHandles) {
			Collection handlesForPath = findHandlesFor(path);
			// we can only have one content stream per path/name

			flags &= ~0xffff;

			FileNodeHolder contentHolder = null;
			for (Iterator iter = handlesForPath.iterator(); iter.hasNext();) {
				FileHandle element = (FileHandle) iter.next();
				// A handle held under a different fileId (callers pass the process id) whose open
				// mode does not allow the request raises SHARING_VIOLATION; handles of the same
				// process never conflict.
				if (element.fileId != fileId && isShareConflict(element.openMode, accessMode, flags)) {
					throw (DokanOperationException) log(new DokanOperationException(ErrorCode.SHARING_VIOLATION));
				}
				// Reusing an existing holder makes every handle on the path see the same deleted
				// and locked marks.
				contentHolder = element.node;
			} 
			if (contentHolder == null) {
				contentHolder = new FileNodeHolder(content);
			}
			// A holder already marked for deletion refuses new opens until the deletion is carried
			// out.
			if (contentHolder.isDeleted()) {
				throw new DokanOperationException(ErrorCode.ACCESS_DENIED);
			}
			if (FlagUtils.hasFlags(flags, FileFlag.FILE_FLAG_DELETE_ON_CLOSE)) {
				contentHolder.setLocked(true);
			}
			FileHandle fileHandle = new FileHandle(fileId, contentHolder, shareMode);
			fileTree.getFileInfo(path);
			this.openHandles.put(handle, fileHandle);
			if (handlesLog.isDebugEnabled()) {
				handlesLog.debug("created file handle " + handle + " = " + fileHandle + " with flags " +  FlagUtils.renderFlags(flags, FileFlag.class));
			}
		}

		// Counted after the lock is released and only for file content, which matches the
		// decrement in onCleanup.
		if (content instanceof FileContent2) {
			openFiles++;
		}
		return handle;
	}

	/**
	 * Scans every open handle with FileHandle.matchesPath. Both callers hold the openHandles lock
	 * while calling it. The result is an empty set when nothing matches.
	 */
	private Set findHandlesFor(NamePath path) {
		Set handles = new HashSet();
		for (Iterator iter = openHandles.values().iterator(); iter.hasNext();) {
			FileHandle handle = (FileHandle) iter.next();
			if (handle.matchesPath(path)) {
				handles.add(handle);
			}
		}
		return handles;
	}

	/**
	 * Each test pairs one requested bit with one share bit of the existing handle's open mode. The
	 * request conflicts as soon as it sets a bit whose matching share bit is absent. Example: if
	 * the existing mode has only FILE_SHARE_READ, a request carrying FILE_FLAG_DELETE_ON_CLOSE
	 * fails the third test.
	 */
	private boolean isShareConflict(int existingOpenMode, int accesFlags, int fileFlags) {
		if (FlagUtils.hasFlags(accesFlags, 128) && !FlagUtils.hasFlags(existingOpenMode, FileShareMode.FILE_SHARE_READ)) {
			return true;
		}
		if (FlagUtils.hasFlags(accesFlags, 64) && !FlagUtils.hasFlags(existingOpenMode, FileShareMode.FILE_SHARE_WRITE)) {
			return true;
		}
		if (FlagUtils.hasFlags(fileFlags, FileFlag.FILE_FLAG_DELETE_ON_CLOSE) && !FlagUtils.hasFlags(existingOpenMode, FileShareMode.FILE_SHARE_DELETE)) {
			return true;
		}
		return false;
	}

	/**
	 * Opens only folders; a node that is not a FolderContent yields FILE_NOT_FOUND. A lookup
	 * failure thrown as IOException becomes GEN_FAILURE instead.
	 */
	public void onOpenDirectory(String path, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("opening directory: {}", path);
		try {
			NamePath absolutePath = new NamePath(path);
			WritableContent item = fileTree.getFileInfo(absolutePath);
			try {
				if (item instanceof FolderContent) {
					fileInfo.isDirectory = true;
					fileInfo.handle = registerHandle(absolutePath, fileInfo.processId, item, 0, 7, 0);
					return;
				}
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
			} finally {
				fileTree.addNodeListener(item);
			}
		} catch (InvalidFileNameException e) {
			throw (DokanOperationException) log(new DokanOperationException(ErrorCode.INVALID_NAME));
		} catch (IOException iox) {
			throw (DokanOperationException) log(toGeneralFailure(iox));
		}
	}



	/**
	 * Requires an open handle, else INVALID_HANDLE. It checks that every other process on the path
	 * shares delete, that the tree allows deletion and that the folder has no children
	 * (DIR_NOT_EMPTY). It then only marks the shared holder deleted and leaves removal to
	 * onCloseFile. The node comes from the handle, not from a fresh tree lookup.
	 */
	public void onDeleteDirectory(String path, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("deleting directory: {}", path);
		FileHandle handle = getOpenHandle(fileInfo.handle);
		if (handle != null) {
			try {
				log.debug("deleting file: {}", path);
				NamePath absolutePath = new NamePath(path);
				checkNoConflictingOpens(absolutePath, fileInfo, FileShareMode.FILE_SHARE_DELETE);
				WritableContent node = handle.getNode();
				if (node instanceof FolderContent) {
					fileTree.checkDeletable(absolutePath, node);
					FolderContent folder = (FolderContent) node;
					if (!folder.getChildren().isEmpty()) {
						throw (DokanOperationException) log(new DokanOperationException(ErrorCode.DIR_NOT_EMPTY));
					}
					handle.node.setDeleted(true);
					return;
				}
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
			} catch (AccessDeniedException adx) {
				throw (DokanOperationException) log(toOperationException(adx, ErrorCode.ACCESS_DENIED));
			} catch (IOException iox) {
				throw (DokanOperationException) log(toGeneralFailure(iox));
			} catch (InvalidFileNameException e) {
				throw (DokanOperationException) log (new DokanOperationException(ErrorCode.INVALID_NAME));
			}
		}
		throw (DokanOperationException) log(new DokanOperationException(ErrorCode.INVALID_HANDLE));
	}

	/**
	 * Same shape as onDeleteDirectory, but the item is read from the tree. A SizedItem is marked
	 * deleted, a container gives DIRECTORY_ERROR, and anything else gives FILE_NOT_FOUND.
	 */
	public void onDeleteFile(String path, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		FileHandle handle = getOpenHandle(fileInfo.handle);
		if (handle != null) {
			try {
				log.debug("deleting file: {}", path);
				NamePath absolutePath = new NamePath(path);
				checkNoConflictingOpens(absolutePath, fileInfo, FileShareMode.FILE_SHARE_DELETE);
				ItemInfo item = fileTree.getNode(absolutePath);
				if (item instanceof SizedItem) {
					fileTree.checkDeletable(absolutePath, item);    
					handle.node.setDeleted(true);
					return;
				} else if (item instanceof ContainerItemInfo) {
					throw (DokanOperationException) log(new DokanOperationException(ErrorCode.DIRECTORY_ERROR));
				}
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
			} catch (AccessDeniedException adx) {
				throw (DokanOperationException) log(toOperationException(adx, ErrorCode.ACCESS_DENIED));
			} catch (IOException iox) {
				throw (DokanOperationException) log(toGeneralFailure(iox));
			} catch (InvalidFileNameException e) {
				throw (DokanOperationException) log (new DokanOperationException(ErrorCode.INVALID_NAME));
			}
		}
		throw (DokanOperationException) log(new DokanOperationException(ErrorCode.INVALID_HANDLE));
	}

	/**
	 * Skips handles of the same process id. Any other handle with a node whose open mode lacks
	 * modeToCheck raises SHARING_VIOLATION. Example: another process opened with FILE_SHARE_READ
	 * only, so a check for FILE_SHARE_DELETE fails.
	 */
	private void checkNoConflictingOpens(NamePath absolutePath, DokanFileInfo fileInfo, int modeToCheck)
	throws DokanOperationException {
		synchronized(openHandles) {
			Set handles = findHandlesFor(absolutePath);
			for (Iterator iter = handles.iterator(); iter.hasNext();) {
				FileHandle handle = (FileHandle) iter.next();
				if (handle.fileId != fileInfo.processId) {
					if (handle.getNode() != null && !FlagUtils.hasFlags(handle.openMode, modeToCheck)) {
						throw (DokanOperationException) log(new DokanOperationException(ErrorCode.SHARING_VIOLATION));
					}
				}
			}
		}
	}

	/**
	 * Flushes file content only; a folder handle or an unknown handle returns without error.
	 */
	public void onFlushFileBuffers(String path, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("onFlushFileBuffers");
		FileHandle fileHandle = getOpenHandle(fileInfo.handle);
		if (fileHandle != null) {
			WritableContent node = fileHandle.getNode();
			if (node instanceof FileContent2) {
				try {
					((FileContent2)node).flush();
				} catch (IOException iox) {
					throw (DokanOperationException) log(toGeneralFailure(iox));
				}
			}
		}
	}


	/**
	 * Free space is clamped at zero, so a quota overrun reports 0 rather than a negative count,
	 * and both free-space fields get that same figure. With no logged-in user the exception is
	 * swallowed and the object is returned with the values it was constructed with.
	 */
	public DokanDiskFreeSpace onGetDiskFreeSpace(DokanFileInfo fileInfo) {
		log.debug("getting disk space");
		DokanDiskFreeSpace spaceInfo = new DokanDiskFreeSpace();
		try {
			UserQuota quota = AppContext.getIdentity().getLoggedInUser().getHolder();
			long freeBytes = Math.max(quota.getFreeSpace(), 0);
			spaceInfo.totalNumberOfBytes = quota.getTotalSpace(); 
			spaceInfo.freeBytesAvailable = freeBytes; 
			spaceInfo.totalNumberOfFreeBytes = freeBytes;
		} catch (NotLoggedInException e) {
		}
		return spaceInfo;
	}

	/**
	 * Reads the item from the tree by path, not from the handle, so it answers without an open
	 * handle. isDirectory is set before the null check, and a null item gives FILE_NOT_FOUND.
	 */
	public ByHandleFileInformation onGetFileInformation(String path, DokanFileInfo fileInfo)
	throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("getting file info for: {}", path);
		try {
			NamePath absolutePath = new NamePath(path);
			WritableContent item = fileTree.getFileInfo(absolutePath);
			try {
				if (item instanceof FolderContent) {
					fileInfo.isDirectory = true;
				} 
				if (item == null) {
					throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
				}
				ByHandleFileInformation fileInformation = toFileInformation(absolutePath, item);
				if (log.isTraceEnabled()) {
					log.trace(fileInformation.toString());
					log.trace("attributes: {}", FlagUtils.renderFlags(fileInformation.fileAttributes, FileAttribute.class));
				}
				return fileInformation;
			} finally {
				fileTree.addNodeListener(item);
			}
		} catch (InvalidFileNameException e) {
			throw (DokanOperationException) log (new DokanOperationException(ErrorCode.INVALID_NAME));
		} catch (IOException iox) {
			throw (DokanOperationException) log(toGeneralFailure(iox));
		}
	}

	/**
	 * The modification time is converted once and passed in two time slots, with 0 in the slot
	 * before them. FileEntryView is tested first and reports length 0 even if it is also a
	 * SizedItem, and other items that are not sized also report 0. The fixed number equals
	 * volumeSerialNumber in onGetVolumeInformation, and the path's hashCode gives the same final
	 * value for the same path.
	 */
	private ByHandleFileInformation toFileInformation(NamePath absolutePath, FileEntry item) throws IOException {
		long lastMod = FileTimeUtils.toFileTime(new Date(item.getLastModified()));

		if (item instanceof FileEntryView) {
			return new ByHandleFileInformation(getFileAttributes(absolutePath, item), 
					0, lastMod, lastMod, -804401139, 0L, 1, absolutePath.hashCode());
		}
		if (item instanceof SizedItem ) {
			return new ByHandleFileInformation(getFileAttributes(absolutePath, item), 
					0, lastMod, lastMod, -804401139, ((SizedItem)item).getLength(), 1, absolutePath.hashCode());
		}
		return new ByHandleFileInformation(getFileAttributes(absolutePath, item), 
				0, lastMod, lastMod, -804401139, 0L, 1, absolutePath.hashCode());
	}
	/**
	 * Starts from the stored bits, adds READONLY and DIRECTORY as the item requires, and uses
	 * NORMAL only when nothing is set. Example: no stored bits and a writable plain file give
	 * NORMAL; stored bits s on a read-only FileEntryView give s | READONLY | DIRECTORY. A null
	 * item gives 0.
	 */
	private int getFileAttributes(NamePath absolutePath, FileEntry item) throws IOException {
		if (item == null) {
			return 0;
		}
		Integer storedAttribs = (Integer) windowsFileAttributes.get(absolutePath);
		int r = 0;
		if (storedAttribs != null) {
			r = storedAttribs.intValue();
		}
		if (item.isReadOnly()) {
			r |= FileAttribute.READONLY;
		}
		if (item instanceof FileEntryView) {
			r |= FileAttribute.DIRECTORY;
		}
		if (r == 0) {
			r = FileAttribute.NORMAL;
		}
		return r;
	}

	/**
	 * Confirms the source exists, moves it in the tree, then moves its attribute entry. A name,
	 * access or existing-target failure maps to INVALID_NAME, ACCESS_DENIED or ALREADY_EXISTS.
	 */
	public void onMoveFile(String path, String newName, boolean replaceIfExisting, DokanFileInfo fileInfo) throws DokanOperationException {

		path = toLanladexPath(path);
		newName = toLanladexPath(newName);
		log.debug("moving file ({}): {} to {}", new Object[] {new Long(fileInfo.handle), path, newName});
		try {
			NamePath sourcePath = new NamePath(path);
			if (fileTree.getNode(sourcePath) == null) {
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
			}
			NamePath destPath = new NamePath(newName);
			fileTree.move(sourcePath, destPath, replaceIfExisting);
			// If the source had no stored attributes, any entry at the destination is dropped, so
			// the moved item does not inherit attributes from whatever it replaced.
			synchronized (windowsFileAttributes) {
				Object attribs = windowsFileAttributes.remove(sourcePath);
				if (attribs != null) {
					windowsFileAttributes.put(destPath, attribs);
				} else {
					windowsFileAttributes.remove(destPath);
				}
			}
		} catch (InvalidFileNameException e) {
			throw (DokanOperationException) log (new DokanOperationException(ErrorCode.INVALID_NAME));
		} catch (AccessDeniedException e1) {    
			throw (DokanOperationException) log(new DokanOperationException(ErrorCode.ACCESS_DENIED));
		} catch (FileExistsException e1) {
			throw (DokanOperationException) log(new DokanOperationException(ErrorCode.ALREADY_EXISTS));
		} catch (IOException iox) {
			throw (DokanOperationException) log(toGeneralFailure(iox));
		}
	}

	public int onReadFile(String path, ByteBuffer bytes, long offset, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("reading from file: {}", path);

		// The range check uses the caller's process id and handle and runs before the handle
		// lookup, so a lock violation is reported even for an unknown handle.
		if (!lockManager.isRangeFree(fileInfo.processId, fileInfo.handle, offset, bytes.remaining())) {
			throw new DokanOperationException(ErrorCode.LOCK_VIOLATION);
		}
		FileHandle fileHandle = getOpenHandle(fileInfo.handle);
		try {
			if (fileHandle == null) {
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.INVALID_HANDLE));
			}

			int length = bytes.remaining();
			if (log.isDebugEnabled()) {
				log.debug("reading from file: " + path + ", handle= " + fileInfo.handle + ", offset= " + offset + ", length=" + length);
			}
			return readFromNode(bytes, offset, fileHandle.getNode());

		} catch (NoMoreConcurrentDownloadsAllowed e1) {
			// A refusal for too many concurrent downloads is reported as TOO_MANY_OPEN_FILES.
			throw (DokanOperationException) log(toOperationException(e1, ErrorCode.TOO_MANY_OPEN_FILES));
		} catch (IOException iox) {
			throw (DokanOperationException) log(toGeneralFailure(iox));
		} 
	}

	/**
	 * Reads chunks of up to READ_SIZE until the file end, a full buffer or the deadline of
	 * Clock.now() + 110000. A TimeoutException from one chunk is swallowed and the loop retries;
	 * the assertion checks that the failed read left the buffer position unchanged. Partial data
	 * is returned, and BUSY is raised only when nothing was read by the deadline. Example: an
	 * offset equal to getLength() skips the loop and returns 0.
	 */
	private int readFromNode(ByteBuffer buffer, long offset, WritableContent node)
	throws IOException, DokanOperationException, NoMoreConcurrentDownloadsAllowed {
		if (node instanceof FileContent2) {
			long timeout = Clock.now() + 110000L;

			int numRead = 0;

			FileContent2 fileContent = (FileContent2)node;

			final int READ_SIZE = 4000;
			while (offset + numRead < fileContent.getLength() && buffer.remaining() > 0 && Clock.now() < timeout) {
				int originalPosition = buffer.position();
				try {
					numRead += fileContent.read(buffer, offset + numRead, READ_SIZE);
				} catch (TimeoutException e) {
					assert originalPosition == buffer.position();
				}
			}
			log.debug("read {} bytes", new Integer(numRead));
			if (numRead < 0) {
				return 0;
			}

			if (numRead == 0 && Clock.now() >= timeout) {
				log.warn("read timed out");
				throw (DokanOperationException) log (new DokanOperationException(ErrorCode.BUSY));
			}
			return numRead;
		} else if (node instanceof FolderContent) {
			throw (DokanOperationException) log (new DokanOperationException(ErrorCode.DIRECTORY_ERROR));
		} else if (node instanceof NamedNode2) {
			throw (DokanOperationException) log (new DokanOperationException(ErrorCode.NOT_SUPPORTED));
		}
		throw (DokanOperationException) log (new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
	}

	private DokanOperationException toGeneralFailure(Throwable x) {
		return toOperationException(x, ErrorCode.GEN_FAILURE);
	}
	/**
	 * The message is the rendered name of the error code, and the original throwable is attached
	 * as the cause so the exceptions log shows both.
	 */
	private DokanOperationException toOperationException(Throwable x, int error) {
		String errorName = FlagUtils.renderExactFlags(error, ErrorCode.class);
		DokanOperationException e = new DokanOperationException(errorName, error);
		e.initCause(x);
		return e;
	}

	/**
	 * Logs at debug level and returns its argument unchanged, so callers can write throw
	 * (DokanOperationException) log(...).
	 */
	private Throwable log(Throwable x) {
		exceptionLog.debug("exception occured", x);
		return x;
	}

	/**
	 * Checks the range lock first, then the handle (INVALID_HANDLE if missing). A zero-length
	 * write returns 0 without touching the node.
	 */
	public int onWriteFile(String path, ByteBuffer buffer, long offset, DokanFileInfo fileInfo, boolean pagingIo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("writing to file {}", path);
		if (!lockManager.isRangeFree(fileInfo.processId, fileInfo.handle, offset, buffer.remaining())) {
			throw new DokanOperationException(ErrorCode.LOCK_VIOLATION);
		}
		FileHandle fileHandle = getOpenHandle(fileInfo.handle);
		if (fileHandle != null) {
			int length = buffer.remaining();
			if (length == 0) {
				return 0;
			}
			if (log.isDebugEnabled()) {
				log.debug("writing to file: " + path + ", handle= " + fileInfo.handle + ", offset= " + offset + ", length=" + length);
				log.debug("name= " + path + " content=" + describeBuffer(buffer, 20));
			}

			return writeToNode(buffer, offset, pagingIo, length, fileHandle.getNode());
		} 
		throw (DokanOperationException) log(new DokanOperationException(ErrorCode.INVALID_HANDLE));
	}

	/**
	 * Copies through a duplicate, so the buffer's position is unchanged before the write. Example:
	 * with maxlength 20 and 5 bytes remaining, the result lists 5 signed byte values.
	 */
	private String describeBuffer(ByteBuffer buffer, int maxlength) {
		byte[] bytes = new byte[Math.min(buffer.remaining(), maxlength)];
		buffer.duplicate().get(bytes);
		StringBuffer r = new StringBuffer("[");
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			r.append(b).append(" ");
		}
		r.append("]");
		return r.toString();
	}

	/**
	 * With pagingIo a write never extends the file. An offset past the end writes nothing and
	 * returns 0, and a write crossing the end is clipped by narrowing the buffer limit, which is
	 * restored afterwards. Example: file length 100, offset 90 and 20 bytes set the limit to
	 * position + 10. Other writes pass the whole buffer. Quota and disk-full failures both map to
	 * DISK_FULL.
	 */
	private int writeToNode(ByteBuffer buffer, long offset,
			boolean pagingIo, int length, WritableContent node) throws DokanOperationException {
		if (node instanceof FileContent2) {
			try {
				// write throws QuotaExceededException undeclared; this lets it be caught
				if (false) {
					throw (QuotaExceededException) null;
				}
				FileContent2 content = (FileContent2)node;
				long fileLength = content.getLength();
				int rnResult = 0;
				if (pagingIo) {
					if (offset > fileLength) {
						rnResult = 0;
					} else if (offset + length > fileLength) {
						log.debug("paging IO write");
						int oldLimit = buffer.limit();
						buffer.limit(buffer.position() + (int)(fileLength - offset));
						rnResult = content.write(buffer, offset);
						buffer.limit(oldLimit);
					} else {
						rnResult = content.write(buffer, offset);
					}
				} else {
					rnResult = content.write(buffer, offset);
				}

				log.debug("wrote {} bytes", new Integer(rnResult));
				return rnResult;
			} catch (QuotaExceededException qe) {
				throw (DokanOperationException) log(toOperationException(qe, ErrorCode.DISK_FULL));
			} catch (DiskFullException dx) {
				throw (DokanOperationException) log(toOperationException(dx, ErrorCode.DISK_FULL));
			} catch (AccessDeniedException adx) {
				throw (DokanOperationException) log(toOperationException(adx, ErrorCode.ACCESS_DENIED));
			} catch (IOException iox) {
				throw (DokanOperationException) log(toGeneralFailure(iox));
			}
		} else if (node instanceof FolderContent) {
			throw (DokanOperationException) log(new DokanOperationException(ErrorCode.DIRECTORY_ERROR));
		}
		throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
	}

	/**
	 * Truncates or extends file content through the handle's node. A folder gives DIRECTORY_ERROR,
	 * another node gives FILE_NOT_FOUND, and a missing handle gives INVALID_HANDLE.
	 */
	public void onSetEndOfFile(String path, long length, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("truncating file {} to length {}", path, new Long(length));  
		FileHandle fileHandle = getOpenHandle(fileInfo.handle);
		if (fileHandle != null) {
			if (fileHandle.getNode() instanceof FileContent2) {
				try {
					((FileContent2)fileHandle.getNode()).truncate(length);
					log.debug("truncate succeeded");
				} catch (AccessDeniedException adx) {
					throw (DokanOperationException) log(toOperationException(adx, ErrorCode.ACCESS_DENIED));
				} catch (DiskFullException e) {
					throw (DokanOperationException) log(toOperationException(e, ErrorCode.DISK_FULL));
				} catch (IOException iox) {
					throw (DokanOperationException) log(toGeneralFailure(iox));
				}
			} else if (fileHandle.getNode() instanceof FolderContent) {
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.DIRECTORY_ERROR));
			} else {
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
			}
		} else {
			throw (DokanOperationException) log(new DokanOperationException(ErrorCode.INVALID_HANDLE));
		}
	}

	/**
	 * Records attributes by path only; the tree is not changed, and zero or NORMAL clears the
	 * entry. This needs no handle and does not check that the path exists.
	 */
	public void onSetFileAttributes(String path, int fileAttributes, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		log.debug("setting file attributes for {} to {}", path, FlagUtils.renderFlags(fileAttributes, FileAttribute.class));
		try {
			NamePath absolutePath = new NamePath(path);
			if (fileAttributes == 0 || fileAttributes == FileAttribute.NORMAL) {
				windowsFileAttributes.remove(absolutePath);
			} else {
				windowsFileAttributes.put(absolutePath, new Integer(fileAttributes));
			}
		} catch (InvalidFileNameException e) {
			throw (DokanOperationException) log (new DokanOperationException(ErrorCode.INVALID_NAME));
		}

	}

	/**
	 * Only a nonzero last-write time is applied, to the node of the open handle; creation and
	 * access times are only logged. An unknown handle is ignored without error.
	 */
	public void onSetFileTime(String path, long creationTime, long lastAccessTime,     
			long lastWriteTime, DokanFileInfo fileInfo) throws DokanOperationException {

		path = toLanladexPath(path);
		if (log.isDebugEnabled()) {
			log.debug("setting file times for " + path + " to [" + creationTime + ", " + lastAccessTime + ", " + lastWriteTime + "]");
		}
		if (lastWriteTime != 0) {
			FileHandle fileHandle = getOpenHandle(fileInfo.handle);
			if (fileHandle != null) {
				try {
					long lastModified = FileTimeUtils.toDate(lastWriteTime); 
					if (lastModified < 0) {
						// times before 1970 are rejected
						throw (DokanOperationException) log(new DokanOperationException(ErrorCode.INVALID_PARAMETER));
					}
					fileHandle.getNode().setLastModified(lastModified);
				} catch (IOException iox) {
					throw (DokanOperationException) log(toGeneralFailure(iox));
				}
			}

		}
	}

	/**
	 * The range is recorded for this process id and handle; a false result from addRange gives
	 * LOCK_FAILED.
	 */
	public void onLockFile(String path, long offset, long length, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		if (log.isDebugEnabled()) {
			log.debug("locking file contents of " + path + ", offset=" + offset + ", length=" + length);
		}
		if (!lockManager.addRange(fileInfo.processId, fileInfo.handle, offset, length)) { 
			throw new DokanOperationException(ErrorCode.LOCK_FAILED);
		}
	}

	/**
	 * Only a range added under the same process id and handle can be removed; a false result gives
	 * NOT_LOCKED.
	 */
	public void onUnlockFile(String path, long offset, long length, DokanFileInfo fileInfo) throws DokanOperationException {
		path = toLanladexPath(path);
		if (log.isDebugEnabled()) {
			log.debug("unlocking file contents of " + path + ", offset=" + offset + ", length=" + length);
		}
		if (!lockManager.removeRange(fileInfo.processId, fileInfo.handle, offset, length)) {
			throw new DokanOperationException(ErrorCode.NOT_LOCKED);
		}
	}

	/**
	 * Returns the same fixed values for any rootDirPath. The serial number matches the one passed
	 * in toFileInformation.
	 */
	public DokanVolumeInformation onGetVolumeInformation(String rootDirPath, DokanFileInfo fileInfo) {
		log.debug("getting volume info for: {}", rootDirPath);

		DokanVolumeInformation volInfo = new DokanVolumeInformation();
		volInfo.fileSystemFlags = 7;
		volInfo.fileSystemName = "FAT";
		volInfo.volumeName = "Lanladex";
		volInfo.volumeSerialNumber = -804401139;
		volInfo.maximumComponentLength = 1024;

		return volInfo;
	}

	/**
	 * Disposes the tree; entries in openHandles and the lock table are left as they are.
	 */
	public void onUnmount(DokanFileInfo fileInfo) {
		log.info("unmounting file system");
		fileTree.dispose();
	}

	/**
	 * Lists every child by delegating with the pattern "*".
	 */
	public Win32FindData[] onFindFiles(String rootDirPath, DokanFileInfo fileInfo) throws DokanOperationException {
		return onFindFilesWithPattern(rootDirPath, "*", fileInfo);
	}

	/**
	 * A file path gives GEN_FAILURE. For a folder, a pattern with wildcards filters the children
	 * with Dokan.isNameInExpression, and a plain name is looked up directly. An empty result gives
	 * FILE_NOT_FOUND rather than an empty array, and any other node also gives FILE_NOT_FOUND.
	 */
	public Win32FindData[] onFindFilesWithPattern(String path, String pattern, DokanFileInfo fileInfo) throws DokanOperationException {

		path = toLanladexPath(path);
		log.debug("finding children of path {}, {}", path, pattern);
		try {
			final NamePath absolutePath = new NamePath(path);
			WritableContent item = fileTree.getFileInfo(absolutePath);
			try {
				if (item instanceof FileContent2) {
					throw (DokanOperationException) log(new DokanOperationException(ErrorCode.GEN_FAILURE));
				} else if (item instanceof FolderContent) {
					List result = new ArrayList();
					if (hasWildcard(pattern)) {
						FolderContent dirContent = (FolderContent) item;
						Collection children = dirContent.getChildren();

						for (Iterator iter = children.iterator(); iter.hasNext();) {
							ItemInfo child = (ItemInfo) iter.next();
							String name = child.getItemInfo().getName();
							if (Dokan.isNameInExpression(pattern, name, true)) {
								try {
									// Attributes are looked up with the child's own path.
									NamePath childPath = new NamePath(absolutePath, new FileName(name));
									ByHandleFileInformation fileInformation = toFileInformation(childPath, child);
									name = child.getItemInfo().getName();

									result.add(new Win32FindData(fileInformation.fileAttributes, 
											fileInformation.creationTime, 
											fileInformation.lastAccessTime,
											fileInformation.lastWriteTime,
											fileInformation.fileSize,
											0, 0, name, name));
								} catch (FileNotFoundException fnfe) {
									// A child whose information fails with FileNotFoundException
									// is logged and left out, and the remaining children are still
									// returned.
									log.error("could not lock content", fnfe);
								}
							}
						}
					} else {
						// Without wildcards the pattern names one child, so one lookup replaces a
						// scan of the folder; the reported name comes from the path's last
						// element.
						NamePath childPath = new NamePath(absolutePath, new FileName(pattern)); 
						ItemInfo child = fileTree.getNode(childPath);
						if (child != null) {
							ByHandleFileInformation fileInformation = toFileInformation(childPath, child);
							String name = childPath.last().getName();
							result.add(new Win32FindData(fileInformation.fileAttributes,
									fileInformation.creationTime, 
									fileInformation.lastAccessTime,
									fileInformation.lastWriteTime,
									fileInformation.fileSize,
									0, 0, name, name));   
						}
					}
					log.debug("resultCount={}, result: {}", new Integer(result.size()), result);

					if (result.isEmpty()) {
						throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
					} else {
						Win32FindData[] resultArray;  
						resultArray = (Win32FindData[]) result.toArray(new Win32FindData[result.size()]);
						return resultArray;
					}
				}
				throw (DokanOperationException) log(new DokanOperationException(ErrorCode.FILE_NOT_FOUND));
			} finally {
				fileTree.addNodeListener(item);
			}
		} catch (InvalidFileNameException e) {
			throw (DokanOperationException) log (new DokanOperationException(ErrorCode.INVALID_NAME));
		} catch (FileNotFoundException e) {
			throw (DokanOperationException) log(toOperationException(e, ErrorCode.FILE_NOT_FOUND));
		} catch (IOException iox) {
			throw (DokanOperationException) log(toGeneralFailure(iox));
		}
	}


	/**
	 * Only '*' and '?' count as wildcards; any other pattern is treated as a literal name.
	 */
	private boolean hasWildcard(String pattern) {
		if (pattern.indexOf('*') >= 0 || pattern.indexOf('?') >= 0) {
			return true;
		}
		return false;
	}
	/**
	 * Synchronized on this object, a separate lock from the one on openHandles.
	 */
	private synchronized long nextHandleId() {
		return handleCounter++;
	}

	/**
	 * Reads the counter without locking; the value comes from registerHandle and onCleanup.
	 */
	public int getOpenFileCount() {
		return openFiles;
	}
	/**
	 * Delegates to the tree.
	 */
	public boolean hasUnsavedChanges() {
		return fileTree.hasUnsavedChanges();
	}
}

/*
 * Serves a file-system driver's callbacks: each on* method turns a driver request into calls on
 * one shared VirtualFileSystem and maps its checked exceptions to WinError codes. Opening or
 * creating returns a content object that then serves as the handle for read, write, flush,
 * attribute and close calls. Open handles sit in two synchronized sets until onCloseFile flushes
 * and removes them. Windows attribute bits are held in a path-keyed map that create,
 * set-attributes, delete and rename update and that every reported FileInfo or DirectoryEntry
 * merges in. Listing runs through a DirectoryEnumeration built by onCreateEnumeration and drained
 * by repeated onEnumerate calls.
 */
package com.lanladex.cbfs;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.fsi.AccessDeniedException;
import com.lanladex.fsi.DiskFullException;
import com.lanladex.fsi.FileExistsException;
import com.lanladex.obfuscated.VirtualFileSystem;
import com.lanladex.obfuscated.NamePath;
import com.lanladex.obfuscated.VirtualDirectory;
import com.lanladex.obfuscated.UserQuota;
import com.lanladex.obfuscated.TempFileFilter;
import com.lanladex.obfuscated.CacheFullIOException;
import com.lanladex.obfuscated.AppContext;
import com.lanladex.obfuscated.UnblockedItemFilter;
import com.lanladex.obfuscated.DirectoryContent;
import com.lanladex.obfuscated.FolderContent;
import com.lanladex.obfuscated.ContentFilter;
import com.lanladex.obfuscated.SearchContextFolder;
import com.lanladex.obfuscated.ItemVisibilityFilter;
import com.lanladex.obfuscated.WritableContent;
import com.lanladex.obfuscated.FileContent2;
import com.lanladex.obfuscated.FileEntryView;
import com.lanladex.obfuscated.FileEntry;
import com.lanladex.obfuscated.ItemInfo;
import com.lanladex.obfuscated.SizedItem;
import com.lanladex.obfuscated.RelationFilter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanladexCBFSCallbacks extends CbfsCallbacks {
	private static final Logger log = LoggerFactory.getLogger(LanladexCBFSCallbacks.class);

	/**
	 * Both values go to helpers.resetTimeout once per request; onRead also gives each read pass a
	 * tenth of timeoutOnRead, 6000.
	 */
	private static final int timeoutOnWrite = 60000; 
	private static final int timeoutOnRead = 60000;
	/**
	 * Names handed to the TempFileFilter registered in the constructor.
	 */
	private static final String[] tempFiles = { "thumbs.db", "desktop.ini" };

	private VirtualFileSystem lanladexFileSystem;
	
	/**
	 * Handles from onOpenFile or onCreateFile whose content is a directory kind; they leave the
	 * set in onCloseFile.
	 */
	private Set openDirectoryHandles;

	/**
	 * Handles for all other content; onFlushFile with a null handle flushes each of them and
	 * getOpenFileCount reports their number.
	 */
	private Set openFileHandles;

	/**
	 * Maps NamePath to Integer attribute bits; putAttributes keeps only non-default values, so a
	 * missing key means no extra bits.
	 */
	private Map windowsFileAttributes;

	public LanladexCBFSCallbacks() {
		this.openDirectoryHandles = Collections.synchronizedSet(new HashSet());
		this.openFileHandles = Collections.synchronizedSet(new HashSet());
		// Synchronized because attribute updates can arrive on several threads.
		this.windowsFileAttributes = Collections.synchronizedMap(new HashMap());
		lanladexFileSystem = new VirtualFileSystem();
		lanladexFileSystem.addChangeListener(new UnblockedItemFilter());
		lanladexFileSystem.addChangeListener(new ItemVisibilityFilter());
		lanladexFileSystem.addChangeListener(new ContentFilter());
		lanladexFileSystem.addChangeListener(new RelationFilter());
		lanladexFileSystem.addChangeListener(new TempFileFilter(tempFiles));
		lanladexFileSystem.registerSearchContexts(true);
	}

	/**
	 * Returns the same throwable it logs, so each catch can write throw (WinError) log(...) as one
	 * expression.
	 */
	private Throwable log(Throwable e) {
		log.debug("exception occured", e);
		return e;
	}
	
	/**
	 * Keeps the original exception as the cause, so the debug log still shows where the failure
	 * began.
	 */
	private WinError createWinError(Throwable e, int code) {
		WinError err = new WinError(code);
		err.initCause(e);
		return err;
	}
	
	VirtualFileSystem getFileSystem() {
		return lanladexFileSystem;
	}
	
	/**
	 * Paths are listed only when debug is enabled; the count covers file handles, not directory
	 * handles.
	 */
	public int getOpenFileCount() {
		if(log.isDebugEnabled()) {
			for (Iterator iter = openFileHandles.iterator(); iter.hasNext();) {
				WritableContent handle = (WritableContent) iter.next();
				try {
					// getPath throws IOException undeclared; this lets it be caught
					if (false) {
						throw (IOException) null;
					}
					log.debug(handle.getPath().toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return openFileHandles.size();
	}
	
	/**
	 * Zero and NORMAL both remove the key instead of storing a default; getFileAttributes turns a
	 * missing key back into NORMAL when no other bit applies.
	 */
	private void putAttributes(final NamePath path, final int attributes) {
		if (attributes == 0 || attributes == FileAttribute.NORMAL) {
			this.windowsFileAttributes.remove(path);
		} else {
			this.windowsFileAttributes.put(path, new Integer(attributes));
		}
	}

	/**
	 * Creation and access times are reported as 0 and only last-modified is converted; an item
	 * that is not a SizedItem gets length 0 for both end-of-file and allocation size.
	 */
	private DirectoryEntry createDirectoryEntry(final ItemInfo info, final NamePath path) throws IOException {
		long time = FileTimeUtils.toFileTime(info.getLastModified());
		long length = info instanceof SizedItem ? ((SizedItem) info).getLength() : 0L;
		return new DirectoryEntry(info.getItemInfo().getName(), 0L, 0L, time, length, length, this.getFileAttributes(info, path));
	}

	/**
	 * String.matches must match the whole name, so mask *.txt accepts report.txt but not
	 * report.txt.bak.
	 */
	private boolean matches(final ItemInfo info, final String mask) throws IOException {
		String regex = this.toRegex(mask);
		return info.getItemInfo().getName().matches(regex);
	}

	/**
	 * Escaped so a mask such as a(1).txt matches literally; * is absent because toRegex turns it
	 * into a wildcard afterwards.
	 */
	private static final String REGEX_CHARS = ".(){}^$+?|,[]";

	/**
	 * Escaping must run before the * replacement, or the dot it inserts would be escaped too.
	 * Example: *.txt becomes *\.txt, then .*\.txt. A ? in the mask is escaped, so it matches only
	 * a literal question mark.
	 */
	private String toRegex(final String mask) {
		String regex = mask;
		char[] toEscape = LanladexCBFSCallbacks.REGEX_CHARS.toCharArray();
		for (int i = 0, len = toEscape.length; i < len; ++i) {
			char c = toEscape[i];
			regex = regex.replace(String.valueOf(c), "\\" + c);
		}
		regex = regex.replace("*", ".*");
		return regex;
	}

	private FileInfo createFileInfo(final ItemInfo info, final NamePath path) throws IOException {
		long time = FileTimeUtils.toFileTime(info.getLastModified());
		long length = info instanceof SizedItem ? ((SizedItem) info).getLength() : 0L;
		return new FileInfo(0L, 0L, time, length, length, getFileAttributes(info, path));
	}

	/**
	 * Starts from the stored bits, then adds READONLY and DIRECTORY from the entry. Example: no
	 * stored value and a read-only FileEntryView give READONLY|DIRECTORY; no stored value and
	 * neither property give 0, which becomes NORMAL. A null entry returns 0 without reading the
	 * map.
	 */
	private int getFileAttributes(final FileEntry entry, final NamePath path) throws IOException {
		if (entry == null) {
			return 0;
		}
		Integer value = (Integer) this.windowsFileAttributes.get(path);
		int attrs = (value != null) ? value.intValue() : 0;
		if (entry.isReadOnly()) {
			attrs |= FileAttribute.READONLY;
		}
		if (entry instanceof FileEntryView) {
			attrs |= FileAttribute.DIRECTORY;
		}
		if (attrs == 0) {
			attrs = FileAttribute.NORMAL;
		}
		return attrs;
	}

	/**
	 * Returns the looked-up content object itself as the driver handle, and later calls cast it
	 * back. DirectoryContent, VirtualDirectory and SearchContextFolder go to the directory set, so
	 * a flush of all files skips them.
	 */
	@Override
	protected Object onOpenFile(String _fileName, int _desiredAccess, int _shareMode) {
		log.debug("file={}, desiredAccess={}, shareMode={}", new Object[] {
			_fileName, 
			new Integer(_desiredAccess),
			new Integer(_shareMode) });
		
		try {
			// getFileInfo throws FileNotFoundException and IOException undeclared; this lets them be caught
			if (false) {
				throw (FileNotFoundException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			// NamePath parsing can throw InvalidFileNameException, which maps to INVALID_NAME
			// below.
			NamePath fileName = new NamePath(_fileName);
			WritableContent info = this.lanladexFileSystem.getFileInfo(fileName);
			
			if (!(info instanceof DirectoryContent) && !(info instanceof VirtualDirectory) && !(info instanceof SearchContextFolder)) {
				this.openFileHandles.add(info);
			} else {
				this.openDirectoryHandles.add(info);
			}
			return info;
			
		} catch (InvalidFileNameException e) {
			throw (WinError) log(createWinError(e, ErrorCode.INVALID_NAME));
			
		} catch (FileNotFoundException e) {
			throw (WinError) log(createWinError(e, ErrorCode.FILE_NOT_FOUND));
			
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			
		}
		
	}

	/**
	 * The DIRECTORY bit in attributes chooses folder or file creation; the path is then looked up
	 * again to get the handle, and the requested attributes are stored under it.
	 */
	@Override
	protected Object onCreateFile(String _fileName, int desiredAccess, int attributes, int shareMode) {
		log.debug("file={}, desiredAccess={}, shareMode={}, attributes={}", new Object[] {
				_fileName, new Integer(desiredAccess), new Integer(shareMode),
				new Integer(attributes) });
		boolean isDirectory = ((attributes & FileAttribute.DIRECTORY) == FileAttribute.DIRECTORY);
		
		try {
			NamePath fileName = new NamePath(_fileName);
			try {
				if (isDirectory) {
					this.lanladexFileSystem.createFolder(fileName);
				} else {
					this.lanladexFileSystem.createFile(fileName);
				}
				try {
					// getFileInfo throws IOException undeclared; this lets it be caught
					if (false) {
						throw (IOException) null;
					}
					WritableContent info = this.lanladexFileSystem.getFileInfo(fileName);
					// Stored only after creation and lookup succeed, so a failed create leaves no
					// attribute entry behind.
					this.putAttributes(fileName, attributes);
					if (info instanceof DirectoryContent) {
						this.openDirectoryHandles.add(info);
					} else {
						this.openFileHandles.add(info);
					}
					
					return info;
				} catch (IOException e) {
					// A lookup failure after a successful create is reported as GEN_FAILURE, not
					// with the creation-specific codes below.
					throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
					
				}
			} catch (AccessDeniedException e) {
				throw (WinError) log(createWinError(e, ErrorCode.ACCESS_DENIED));
				
			} catch (FileExistsException e) {
				throw (WinError) log(createWinError(e, ErrorCode.FILE_EXISTS));
				
			} catch (FileNotFoundException e) {
				// A FileNotFoundException during creation is reported as PATH_NOT_FOUND rather
				// than FILE_NOT_FOUND.
				throw (WinError) log(createWinError(e, ErrorCode.PATH_NOT_FOUND));
				
			} catch (IOException e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
				
			}
		} catch (InvalidFileNameException e) {
			throw (WinError) log(createWinError(e, ErrorCode.INVALID_NAME));
		}
	}

	/**
	 * Order: flush, pass the node to addNodeListener, then drop it from its tracking set. A flush
	 * failure throws GEN_FAILURE before the later steps run.
	 */
	@Override
	protected void onCloseFile(Object handle) {
		if(log.isDebugEnabled()) {
			try {
				// getPath throws IOException undeclared; this lets it be caught
				if (false) {
					throw (IOException) null;
				}
				log.debug ("closing handle {}", ((WritableContent)handle).getPath().toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		WritableContent node = (WritableContent) handle; 
		
		flushContent(handle);
		
		// Content from getFileInfo that is done with is passed to addNodeListener here and in
		// onEnumerate, onCanFileBeDeleted and onIsDirectoryEmpty.
		lanladexFileSystem.addNodeListener(node);
		
		//close
		if (!(node instanceof DirectoryContent) && !(node instanceof VirtualDirectory) && !(node instanceof SearchContextFolder)) {
			this.openFileHandles.remove(node);
		} else {
			this.openDirectoryHandles.remove(node);
		}
	}

	/**
	 * Uses getNode rather than getFileInfo, so no handle object is made; a missing node returns
	 * null instead of a WinError.
	 */
	@Override
	protected FileInfo onGetFileInfo(String fileName) {
		log.debug("getting file info for {}", fileName);
		
		try {
			NamePath path = new NamePath(fileName);
			ItemInfo info = this.lanladexFileSystem.getNode(path);
			if (info == null) {
				return null;
			}
			try {
				return this.createFileInfo(info, path);
			} catch (IOException e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			}
		} catch (InvalidFileNameException e) {
			throw (WinError) log(createWinError(e, ErrorCode.INVALID_NAME));
		}
	}

	/**
	 * Copies the children into a list so the walk runs over a fixed snapshot; the direct-name
	 * guess is allowed only when this folder is the root.
	 */
	@Override
	protected Object onCreateEnumeration(Object directoryInfo) {
		log.debug("creating enumeration for {}", directoryInfo);
		FolderContent info = (FolderContent) directoryInfo;
		try {
			return new DirectoryEnumeration(this, new ArrayList(info.getChildren()).iterator(), info.getPath().isRoot());
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
		}
	}

	/**
	 * Each call returns the next child whose name fits mask and leaves the shared iterator just
	 * past it, so repeated calls page through the listing; null ends it.
	 */
	@Override
	protected DirectoryEntry onEnumerate(Object dirEnum, String mask) {
		log.debug("enumerating {} with mask {}", dirEnum, mask);
		DirectoryEnumeration enumeration = (DirectoryEnumeration) dirEnum;
		Iterator i = enumeration.getIterator();
		while (i.hasNext()) {
			ItemInfo info = (ItemInfo) i.next();
			try {
				if (this.matches(info, mask)) {
					log.debug("found info {}", info);
					return this.createDirectoryEntry(info, info.getPath());
				}
			} catch (IOException e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			}
		}
		// After the children run out, the first such call in a root listing with a concrete mask
		// treats the mask as a path, e.g. mask notes.txt is looked up as NamePath notes.txt.
		// consumeGuess clears the flag, so this runs at most once per enumeration.
		if (enumeration.consumeGuess() && !mask.equals("*")) {
			try {
				NamePath fileName = new NamePath(mask);
				ItemInfo info = this.lanladexFileSystem.getNode(fileName);
				WritableContent fileInfo = this.lanladexFileSystem.getFileInfo(fileName);
				
				lanladexFileSystem.addNodeListener(fileInfo);
				
				return this.createDirectoryEntry(info, fileName);
			} catch (InvalidFileNameException e) {
				return null;
			} catch (IOException e) {
				// ignored
			}
		}
		return null;
	}

	@Override
	protected void onCloseEnumeration(Object dirEnum) {
		//dummy method
	}

	@Override
	protected void onSetEndOfFile(Object handle, long endOfFile) {
		log.debug("setting eof to {} for {} ", new Long(endOfFile), handle);
		FileContent2 fileContent = (FileContent2) handle;
		try {
			fileContent.truncate(endOfFile);
		} catch (AccessDeniedException e) {
			throw (WinError) log(createWinError(e, ErrorCode.ACCESS_DENIED));
		} catch (DiskFullException e) {
			throw (WinError) log(createWinError(e, ErrorCode.DISK_FULL));
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
		}
	}

	@Override
	protected void onSetAllocationSize(Object handle, long allocationSize) {
		//dummy method
	}

	/**
	 * Creation and access times are ignored. A lastWriteTime of 0 leaves the time unchanged;
	 * otherwise a negative converted value is rejected with INVALID_PARAMETER before anything is
	 * stored. attributes is stored on every successful call, so 0 clears earlier bits.
	 */
	@Override
	protected void onSetFileAttributes(Object handle, long creationTime, long lastAccessTime, long lastWriteTime, int attributes) {
		log.debug("setting file attrs for {} ", handle);
		WritableContent info = (WritableContent) handle;
		try {
			NamePath path = info.getPath();
			if (lastWriteTime != 0L) {
				long writeDate = FileTimeUtils.toDate(lastWriteTime);
				if (writeDate < 0L) {
					throw (WinError) log(new WinError(ErrorCode.INVALID_PARAMETER));
				}
				info.setLastModified(writeDate);
			}
			this.putAttributes(path, attributes);
		} catch (FileNotFoundException e) {
			throw (WinError) log(createWinError(e, ErrorCode.FILE_NOT_FOUND));
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
		}
	}

	/**
	 * Lookup problems become WinErrors, but a refusal from checkDeletable, signalled by
	 * IOException, returns false; the finally block passes the node to addNodeListener on both
	 * outcomes.
	 */
	@Override
	protected boolean onCanFileBeDeleted(String _fileName) {
		log.debug("onCanFileBeDeleted: {}", _fileName);
		
		try {
			// getFileInfo throws FileNotFoundException and IOException undeclared; this lets them be caught
			if (false) {
				throw (FileNotFoundException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			NamePath fileName = new NamePath(_fileName);
			
			WritableContent info = this.lanladexFileSystem.getFileInfo(fileName);
			
			try {
				lanladexFileSystem.checkDeletable(fileName, info);
			} catch (IOException e) {
				return false;
			} finally {
				lanladexFileSystem.addNodeListener(info);
			}
			
			return true;
			
		} catch (InvalidFileNameException e) {
			throw (WinError) log(createWinError(e, ErrorCode.INVALID_NAME));
			
		} catch (FileNotFoundException e) {
			throw (WinError) log(createWinError(e, ErrorCode.FILE_NOT_FOUND));
			
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			
		}
	}

	/**
	 * The attribute entry is dropped only after deleteItem succeeds, so a failed delete keeps the
	 * stored bits.
	 */
	@Override
	protected void onDeleteFile(String _fileName) {
		log.debug("onDeleteFile: {}", _fileName);
		try {
			NamePath fileName = new NamePath(_fileName);
			try {
				this.lanladexFileSystem.deleteItem(fileName);
				this.windowsFileAttributes.remove(fileName);
			} catch (AccessDeniedException e) {
				throw (WinError) log(createWinError(e, ErrorCode.ACCESS_DENIED));
			} catch (FileNotFoundException e) {
				throw (WinError) log(createWinError(e, ErrorCode.FILE_NOT_FOUND));
			} catch (IOException e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			}
		} catch (InvalidFileNameException e) {
			throw (WinError) log(createWinError(e, ErrorCode.INVALID_NAME));
		}
	}

	/**
	 * Attributes are keyed by path, so after a successful move the stored value is moved from the
	 * old key to the new one; otherwise the renamed item would lose its bits.
	 */
	@Override
	protected void onRenameOrMoveFile(String _oldName, String _newName) {
		log.debug("onRenameOrMoveFile: {} to {}", _oldName, _newName);
		
		try {
			NamePath oldName = new NamePath(_oldName);
			NamePath newName = new NamePath(_newName);

			try {
				lanladexFileSystem.move(oldName, newName, true);
				
				Integer oldAttributes = (Integer) windowsFileAttributes.remove(oldName);
				if (oldAttributes != null) {
					windowsFileAttributes.put(newName, oldAttributes);
				}
			} catch (AccessDeniedException e) {
				throw (WinError) log(createWinError(e, ErrorCode.ACCESS_DENIED));
			} catch (FileNotFoundException e) {
				throw (WinError) log(createWinError(e, ErrorCode.FILE_NOT_FOUND));
			} catch (IOException e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			}
		} catch (InvalidFileNameException e) {
			throw (WinError) log(createWinError(e, ErrorCode.INVALID_NAME));
		}
	}

	/**
	 * Reads in passes of up to a tenth of timeoutOnRead each; each pass starts at offset plus the
	 * bytes already placed since the starting buffer position.
	 */
	@Override
	protected void onRead(Object handle, long offset, ByteBuffer buffer) {
		log.debug("reading {} bytes at {} from {}", new Object[] {
				new Integer(buffer.remaining()), 
				new Long(offset),
				handle });
		
		FileContent2 info = (FileContent2) handle;
		// Every pass, full, partial or timed out, uses one count: the check timeoutRetries-- > 0
		// allows passes with counts 10 down to 0, at most 11, and a TimeoutException on the pass
		// with count 0 becomes GEN_FAILURE.
		int timeoutRetries = 10;
		
		helpers.resetTimeout(timeoutOnRead);
		
		final int length = buffer.remaining();
		final int start = buffer.position();
		do {
			try {
				// Example: start 0, 4096 requested, first pass fills 1000 bytes; the next pass
				// reads at offset + 1000.
				info.read(buffer, offset + (buffer.position() - start), (int) (timeoutOnRead * 0.1));
				log.debug("read {} bytes", new Integer(buffer.position()));
				
				if(buffer.position() >= length ) {
					break;
				}
				continue;
				
			} catch (NoMoreConcurrentDownloadsAllowed e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
				
			} catch (IOException e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
				
			} catch (TimeoutException e) {
				// retried until the last attempt
				if (timeoutRetries <= 0) {
					throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
				}
			}
		} while (timeoutRetries-- > 0);
		
	}

	/**
	 * One write call without a retry loop, unlike onRead; a full cache and a full disk both report
	 * DISK_FULL.
	 */
	@Override
	protected void onWrite(Object handle, long offset, ByteBuffer buffer) {
		log.debug("writing {} bytes at {} from {}", new Object[] {
				new Integer(buffer.remaining()), 
				new Long(offset),
				handle });
		
		FileContent2 info = (FileContent2) handle;
		
		helpers.resetTimeout(timeoutOnWrite);
		
		try {
			info.write(buffer, offset);
			log.debug("wrote {} bytes", new Integer(buffer.position()));
			
		} catch (CacheFullIOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.DISK_FULL));
			
		} catch (DiskFullException e) {
			throw (WinError) log(createWinError(e, ErrorCode.DISK_FULL));
			
		} catch (AccessDeniedException e) {
			throw (WinError) log(createWinError(e, ErrorCode.ACCESS_DENIED));
			
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			
		}
	}

	/**
	 * Quota comes from the logged-in user; negative free space is clamped, so -5 reports 0. With
	 * nobody logged in the result is left as passed.
	 */
	@Override
	protected void onGetVolumeSize(VolumeSize result) {
		try {
			UserQuota quota = AppContext.getIdentity().getLoggedInUser().getHolder();
			long freeSpace = Math.max(quota.getFreeSpace(), 0L);
			result.setTotalAllocationSize(quota.getTotalSpace());
			result.setAvailableAllocationSize(freeSpace);
		} catch (NotLoggedInException e) {
			// ignored
		}
	}

	/**
	 * Only FolderContent can answer; any other kind is rejected with INVALID_NAME. The finally
	 * block passes the node to addNodeListener whether the check returns or throws.
	 */
	@Override
	protected boolean onIsDirectoryEmpty(String directoryName) {
		try {
			// getFileInfo throws FileNotFoundException and IOException undeclared; this lets them be caught
			if (false) {
				throw (FileNotFoundException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			NamePath name = new NamePath(directoryName);
			WritableContent info = this.lanladexFileSystem.getFileInfo(name);
			try {
				if (info instanceof FolderContent) {
					return ((FolderContent) info).getChildren().isEmpty();
				}
				throw (WinError) log(new WinError(ErrorCode.INVALID_NAME));
			} catch (IOException e) {
				throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
			} finally {
				lanladexFileSystem.addNodeListener(info);
			}
			
		} catch (InvalidFileNameException e) {
			throw (WinError) log(createWinError(e, ErrorCode.INVALID_NAME));
		} catch (FileNotFoundException e) {
			throw (WinError) log(createWinError(e, ErrorCode.FILE_NOT_FOUND));
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
		}
	}

	/**
	 * A null handle means flush every open file. Iterating a Collections.synchronizedSet requires
	 * holding its lock, hence the block; the first failing flush throws and leaves later handles
	 * unflushed.
	 */
	@Override
	protected void onFlushFile(Object handle, String fileName) {
		log.debug("onFlushFile: {}, {}", fileName, handle);

		if (handle == null) {
			synchronized (openFileHandles) {
				for (Iterator iter = openFileHandles.iterator(); iter.hasNext();) {
					WritableContent info = (WritableContent) iter.next();
					flushContent(info);
				}
			}
			return;
		}
		
		flushContent(handle);
	}

	/**
	 * Only FileContent2 is flushed; other WritableContent kinds are left alone.
	 */
	private void flushContent(Object handle) {
		log.debug("flushContent: {}", handle);
		WritableContent cont = (WritableContent) handle;
		try {
			if(cont instanceof FileContent2) {
				((FileContent2)cont).flush();
			}
		} catch (IOException e) {
			throw (WinError) log(createWinError(e, ErrorCode.GEN_FAILURE));
		}
	}
}

package com.lanladex.obfuscated;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Windows file system monitor: reads the changes below each watched folder with
 * ReadDirectoryChangesW through one I/O completion port. A port thread queues the folders whose
 * read completed; a drain thread, started while there is work, turns their notify records into
 * events for the listeners and starts the next read.
 */
class WatchService implements ItemWriter {
	private static final Logger log = LoggerFactory.getLogger(WatchService.class);

	/** How long the drain thread waits for more work before it ends. */
	private static final long IDLE_MILLIS = 1000;

	private static final Kernel32 K32 = Kernel32.INSTANCE;

	private final Map<FileChangeListener, DirectoryWatch> watches = new HashMap<FileChangeListener, DirectoryWatch>();
	private final Map<Long, DirectoryWatch> byKey = new HashMap<Long, DirectoryWatch>();
	private final Map<DirectoryWatch, Long> keys = new HashMap<DirectoryWatch, Long>();
	private final Map<DirectoryWatch, EnumSet<FileChangeType>> types = new HashMap<DirectoryWatch, EnumSet<FileChangeType>>();
	/** Bytes read by the last completed read of each queued watch; -1 when the read failed. */
	private final Map<DirectoryWatch, Integer> received = new HashMap<DirectoryWatch, Integer>();

	/** Watches whose read completed, not yet drained. Guarded by this. */
	final LinkedList<DirectoryWatch> pending = new LinkedList<DirectoryWatch>();
	/** The running drain thread, or null. Guarded by this. */
	QueueDrainThread drainThread;

	private WinNT.HANDLE port;
	private long nextKey = 1;

	public void write(File folder, EnumSet<FileChangeType> changeTypes, FileChangeListener handler) throws IOException {
		WinNT.HANDLE handle = K32.CreateFile(folder.getAbsolutePath(), WinNT.FILE_LIST_DIRECTORY,
				WinNT.FILE_SHARE_READ | WinNT.FILE_SHARE_WRITE | WinNT.FILE_SHARE_DELETE, null, WinNT.OPEN_EXISTING,
				WinNT.FILE_FLAG_BACKUP_SEMANTICS | WinNT.FILE_FLAG_OVERLAPPED, null);
		if (handle == null || WinBase.INVALID_HANDLE_VALUE.equals(handle)) {
			throw new IOException("Cannot watch " + folder + ": error " + K32.GetLastError());
		}
		synchronized (this) {
			writeHeader(handler);
			long key = nextKey++;
			WinNT.HANDLE newPort = K32.CreateIoCompletionPort(handle, port == null ? null : port, new Pointer(key), 0);
			if (newPort == null) {
				int error = K32.GetLastError();
				K32.CloseHandle(handle);
				throw new IOException("Cannot watch " + folder + ": error " + error);
			}
			if (port == null) {
				port = newPort;
				Thread portThread = new Thread(new Runnable() {
					public void run() {
						waitForCompletions();
					}
				}, "File Monitor");
				portThread.setDaemon(true);
				portThread.start();
			}
			DirectoryWatch watch = new DirectoryWatch(this, folder, handle, notifyMask(changeTypes), true, handler);
			watches.put(handler, watch);
			byKey.put(key, watch);
			keys.put(watch, key);
			types.put(watch, EnumSet.copyOf(changeTypes));
			if (!readChanges(watch)) {
				int error = K32.GetLastError();
				remove(watch);
				throw new IOException("Cannot watch " + folder + ": error " + error);
			}
		}
	}

	public synchronized void writeHeader(FileChangeListener handler) {
		DirectoryWatch watch = watches.get(handler);
		if (watch != null) {
			remove(watch);
		}
	}

	/** Forgets the watch and closes its handle, which aborts its read. */
	private synchronized void remove(DirectoryWatch watch) {
		watches.remove(watch.listener);
		Long key = keys.remove(watch);
		if (key != null) {
			byKey.remove(key);
			K32.CloseHandle(watch.handle);
		}
		types.remove(watch);
		received.remove(watch);
		pending.remove(watch);
	}

	private static int notifyMask(EnumSet<FileChangeType> changeTypes) {
		int mask = 0;
		if (changeTypes.contains(FileChangeType.CREATED) || changeTypes.contains(FileChangeType.DELETED)
				|| changeTypes.contains(FileChangeType.NAME_CHANGED_OLD)
				|| changeTypes.contains(FileChangeType.NAME_CHANGED_NEW)) {
			mask |= WinNT.FILE_NOTIFY_CHANGE_NAME;
		}
		if (changeTypes.contains(FileChangeType.MODIFIED)) {
			mask |= WinNT.FILE_NOTIFY_CHANGE_LAST_WRITE | WinNT.FILE_NOTIFY_CHANGE_SIZE;
		}
		return mask;
	}

	private static boolean readChanges(DirectoryWatch watch) {
		return K32.ReadDirectoryChangesW(watch.handle, watch.info, watch.info.size(), watch.recursive,
				watch.notifyMask, null, watch.overlapped, null);
	}

	/** Runs on the port thread: queues each watch whose read completed. */
	private void waitForCompletions() {
		IntByReference bytes = new IntByReference();
		BaseTSD.ULONG_PTRByReference key = new BaseTSD.ULONG_PTRByReference();
		PointerByReference overlapped = new PointerByReference();
		while (true) {
			boolean ok = K32.GetQueuedCompletionStatus(port, bytes, key, overlapped, WinBase.INFINITE);
			if (!ok && overlapped.getValue() == null) {
				log.warn("file monitor stopped: error {}", K32.GetLastError());
				return;
			}
			synchronized (this) {
				DirectoryWatch watch = byKey.get(key.getValue().longValue());
				if (watch == null) {
					// a removed watch: its aborted read
					continue;
				}
				received.put(watch, ok ? bytes.getValue() : -1);
				pending.addLast(watch);
				notifyAll();
				if (drainThread == null) {
					drainThread = new QueueDrainThread(this, "File Monitor Dispatcher");
					drainThread.setDaemon(true);
					drainThread.start();
				}
			}
		}
	}

	/** The next watch to drain, waiting a while for one; null when none came. */
	synchronized DirectoryWatch takeNext() {
		if (pending.isEmpty()) {
			try {
				wait(IDLE_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return pending.poll();
	}

	/** Tells the watch's listener of the changes its read got, then starts its next read. */
	void drainQueue(DirectoryWatch watch) {
		Integer count;
		EnumSet<FileChangeType> wanted;
		synchronized (this) {
			count = received.remove(watch);
			wanted = types.get(watch);
		}
		if (count == null || wanted == null) {
			// removed meanwhile
			return;
		}
		if (count < 0) {
			failed(watch);
			return;
		}
		if (count == 0) {
			// more changes than the buffer holds
			watch.listener.handle(new FileEvent(FileChangeType.OVERFLOW, watch.file));
		} else {
			watch.info.read();
			for (WinNT.FILE_NOTIFY_INFORMATION record = watch.info; record != null; record = record.next()) {
				FileChangeType type = toType(record.Action);
				if (type != null && wanted.contains(type)) {
					watch.listener.handle(new FileEvent(type, new File(watch.file, record.getFilename())));
				}
			}
		}
		synchronized (this) {
			if (!keys.containsKey(watch)) {
				return;
			}
			if (readChanges(watch)) {
				return;
			}
		}
		failed(watch);
	}

	/** The folder can no longer be watched (removed, or access lost): ends its watch. */
	private void failed(DirectoryWatch watch) {
		log.info("stopped watching {}: error {}", watch.file, K32.GetLastError());
		remove(watch);
		watch.listener.handle(new FileEvent(FileChangeType.ERROR_REMOVED, watch.file));
	}

	private static FileChangeType toType(int action) {
		switch (action) {
		case WinNT.FILE_ACTION_ADDED:
			return FileChangeType.CREATED;
		case WinNT.FILE_ACTION_REMOVED:
			return FileChangeType.DELETED;
		case WinNT.FILE_ACTION_MODIFIED:
			return FileChangeType.MODIFIED;
		case WinNT.FILE_ACTION_RENAMED_OLD_NAME:
			return FileChangeType.NAME_CHANGED_OLD;
		case WinNT.FILE_ACTION_RENAMED_NEW_NAME:
			return FileChangeType.NAME_CHANGED_NEW;
		default:
			return null;
		}
	}
}

/*
 * Keeps the sets of sync items an account holds and pauses or resumes them together.
 * refreshElements rebuilds three snapshots. One is the active items: the account-settings children
 * plus the backup folder entries. Another is the pausable items: the non-backup entries of the
 * root folder's special list. The last is the folders of those pausable entries. Whenever a
 * snapshot changes, the listeners registered in the dispatcher are notified. Attach, detach and
 * element events drive the refreshes and the listener registration. A deferred cleanup step
 * registers enabled items missing from the backup list and submits removal messages for stale
 * ones.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.presentation.misc.ELoginState;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncController2 implements AttachListener, MetaEventListener {
	private static final Logger log = LoggerFactory.getLogger(SyncController2.class);
	private AppSettings context;
	/**
	 * The volatile lists are replaced whole with unmodifiable lists, never edited in place.
	 * Unsynchronized readers such as the getters therefore always see one complete snapshot.
	 */
	volatile List pausableItems = Collections.emptyList();
	private volatile Set itemKeys = Collections.emptySet();
	volatile List activeItems = Collections.emptyList();

	/**
	 * One limiter is shared by every folder entry that refreshElements visits.
	 */
	private RateLimiter2 rateLimit = new RateLimiter2(1, 10000);
	private boolean paused = false;

	private WeakListenerRegistry dispatcher = new WeakListenerRegistry();

	private final ElementStateTracker listener;

	public SyncController2(AppSettings context) {
		this.context = context;
		this.listener = new ElementStateTracker(this);
	}

	/**
	 * Both lists are walked under the object lock. Only items present at this moment are paused.
	 */
	public synchronized void pauseAll() {
		paused = true;
		pauseList(activeItems);
		pauseList(pausableItems);
	}

	public synchronized void resumeAll() {
		paused = false;
		resumeList(activeItems);
		resumeList(pausableItems);
	}

	/**
	 * A null list is tolerated, and each element is cast to SyncItem.
	 */
	private void pauseList(List c) {
		if (c!=null) {
			Iterator it = c.iterator();
			while (it.hasNext()) {
				SyncItem i = (SyncItem) it.next();
				i.pause();
			}
		}
	}

	private void resumeList(List c) {
		if (c!=null) {
			Iterator it = c.iterator();
			while (it.hasNext()) {
				SyncItem i = (SyncItem) it.next();
				i.resume();
			}
		}
	}

	public boolean isPaused() {
		return paused;
	}

	synchronized final void refreshElements() {
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Child keys are resolved against the account settings' own key, giving one active
			// item per child.
			ElementKey[] keyArray = ElementFacade.getAccountSettings().getChildKeys();
			ElementKey backupHomeKey = ElementFacade.getAccountSettings().getKey();

			ArrayList activeItems = new ArrayList();
			for (ElementKey backupKey : keyArray) {
				SyncItem item = (SyncItem) ElementFacade.getInstance().getNodeByKeys(backupHomeKey, backupKey);
				activeItems.add(item);
			}

			List keys = ElementFacade.getRootFolder().getSpecialList();
			ArrayList pausableItems = new ArrayList<SyncItem>();
			Set itemKeys = new HashSet();
			for (ElementKey k : (List<ElementKey>)keys) {
				try {
					FolderEntry entry = (FolderEntry) ElementFacade.getInstance().getNodeByKeys(backupHomeKey, k);
					// The weak registrations are removed again below, once the entry has been
					// read. An ItemEmptyException thrown in between skips that removal.
					entry.getListeners().addWeak(this);
					entry.getItem().getListeners().addWeak(this);
					// Entries of deleted folders are dropped. Backup entries count as active, and
					// the rest are pausable and their folders recorded in itemKeys.
					if (!entry.getItem().isTrashed()) {
						if (entry.isBackupFolder()) {
							activeItems.add(entry);
						} else {
							pausableItems.add(entry);
							itemKeys.add(entry.getItem());
						}
					}
					// The shared limiter is set on every entry that was read, trashed ones
					// included.
					entry.setRateLimit(rateLimit);
					entry.getListeners().removeWeak(this);
					entry.getItem().getListeners().removeWeak(this);
				} catch (ItemEmptyException e) {
				}
			}

			// List.equals compares elements in order, so an unchanged refresh dispatches nothing.
			// The same entries in a different order count as a change.
			if (!activeItems.equals(this.activeItems)) {
				this.activeItems = Collections.unmodifiableList(activeItems);
				dispatcher.dispatchTo(new ItemSinkAdapter(this));
			}

			if (!pausableItems.equals(this.pausableItems)) {
				this.pausableItems = Collections.unmodifiableList(pausableItems);
				// itemKeys is replaced only together with pausableItems, so the two stay
				// consistent.
				this.itemKeys = itemKeys;
				dispatcher.dispatchTo(new GroupApplyCallback(this));
			}
		} catch (ItemEmptyException e) {
		}
	}

	/**
	 * Each account-settings child that is a VersionFormatter is waited on, with 10000 as the
	 * limit. If enabled and its full key is absent from the backup list, it is registered. If
	 * trashed or not owned by this user, an ElementKeyPairMessage is submitted. Both checks run
	 * independently. A child whose lookup says it does not exist also gets the message, and other
	 * lookup failures are only logged.
	 */
	synchronized final void cleanUpStaleItems() {
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			BackupList backupList = context.getBackupList();
			if (backupList != null) {
				UserContainer accountSettings = ElementFacade.getAccountSettings();
				ElementKey[] keyArray = accountSettings.getChildKeys();
				for (ElementKey backupKey : keyArray) {
					try {
						ElementHolder n = ElementFacade.getInstance().getNodeByKeys(ElementFacade.getAccountSettings().getKey(), backupKey);
						if (n instanceof VersionFormatter) {
							VersionFormatter h = (VersionFormatter) n;
							h.waitUntilReady(10000);
							if (h.isEnabled() && !ArrayUtils.contains(backupList.getKeys(), h.getFullKey()))
								context.registerElement(h.getFullKey());
							if (h.isTrashed()||!h.isOwnedByMe())
								new ElementKeyPairMessage(accountSettings.getKey(), backupKey).submit();
						}
					} catch (ItemEmptyException e) {
						if (e.doesNotExist())
							new ElementKeyPairMessage(accountSettings.getKey(), backupKey).submit();
						else
							log.info("",e);
					}
				}
			}
		} catch (ItemEmptyException e) {
			log.info("",e);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the remaining children are skipped.
			Thread.currentThread().interrupt();
		}
	}

	public void onAttach(BackupElement backupRoot) {
		// Cleanup is deferred by 2000, presumably milliseconds, then the controller listens on the
		// root folder and the account settings.
		TaskScheduler.instance.scheduleTask(2000, new DeferredCleanupTask(this));
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
		ElementFacade.getRootFolder().getListeners().addWeak(this);
		ElementFacade.getAccountSettings().getListeners().addWeak(this);
		} catch (ItemEmptyException e) {
			//ignore
		}
	}

	public void onReset() {
	}

	public void onStateChanged(BackupElement home, ELoginState state) {

	}

	/**
	 * The snapshots are cleared without a dispatch, so dispatcher listeners are not told of the
	 * change.
	 */
	public void onDetach(BackupElement backupRoot) {
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			ElementFacade.getRootFolder().getListeners().removeWeak(this);
			ElementFacade.getAccountSettings().getListeners().removeWeak(this);
		} catch (ItemEmptyException e) {
			//ignore
		}
		activeItems = Collections.emptyList();
		pausableItems = Collections.emptyList();
		itemKeys = Collections.emptySet();
	}

	/**
	 * A GENERAL event triggers a full refresh, and a root-folder event also re-registers on the
	 * account settings. DELETED and LOGOUT only unregister from that node, and other event types
	 * are ignored.
	 */
	public void onEvent(ElementHolder node, EEventType type, Object details) {
		if (type == EEventType.GENERAL) {
			try {
				// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				if (node instanceof RootFolder)
					ElementFacade.getAccountSettings().getListeners().addWeak(this);
				refreshElements();
			} catch (ItemEmptyException e) {
				//ignore
			}
		} else if (type == EEventType.DELETED) {
			node.getListeners().removeWeak(this);
		} else if (type == EEventType.LOGOUT) {
			node.getListeners().removeWeak(this);
		}
	}

	/**
	 * Adds one file handler per debugFile to the named java.util.logging logger. The call returns
	 * early if a BackupLogHandler with that handlerName is already attached. If no such JUL logger
	 * exists, it only logs an error.
	 */
	public static void attachBackupLogger(String backupLoggerName, String debugFile) throws IOException {
		org.slf4j.Logger backupLogger = LoggerFactory.getLogger(backupLoggerName);
		java.util.logging.Logger backupLoggerJUL = LogManager.getLogManager().getLogger(backupLoggerName);
		if (backupLoggerJUL != null) {
			Handler[] handlers = backupLoggerJUL.getHandlers();
			for (Handler handler : handlers) {
				if (handler instanceof BackupLogHandler && debugFile.equals(((BackupLogHandler) handler).handlerName)) {
					return;
				}
			}

			// create new handler if none exists
			java.util.logging.Logger parent = backupLoggerJUL.getParent();
			Level logLevel = backupLoggerJUL.getLevel();
			// The level comes from the nearest ancestor that has one. For example, a null logger
			// level, a null parent level and a FINE grandparent give FINE. If no ancestor has a
			// level, INFO is used.
			while (logLevel == null) {
				if (parent == null) {
					logLevel = Level.INFO;
					break;
				} else {
					logLevel = parent.getLevel();
					parent = parent.getParent();
				}
			}

			Handler h = new BackupLogHandler(debugFile);
			h.setLevel(logLevel);
			LogFormatter f = new LogFormatter();
			// Stack traces are included only at FINER or finer levels, such as FINEST.
			f.setStackTraceEnabled(logLevel.intValue() <= Level.FINER.intValue());
			h.setFormatter(f);
			backupLoggerJUL.addHandler(h);
			// Records stop here instead of also reaching the parent loggers' handlers.
			backupLoggerJUL.setUseParentHandlers(false);

		} else {
			log.error("Could not initialize backup/sync logger " + backupLoggerName + " slf4jLogger: " + backupLogger);
		}
	}

	public WeakListenerRegistry getDispatcher() {
		return dispatcher;
	}

	public List getPausableItems() {
		return pausableItems;
	}

	public List getActiveItems() {
		return activeItems;
	}

	public Set getItemKeys() {
		return itemKeys;
	}

	/**
	 * The keys of the sync entries held now (the pausable items refreshElements found in the
	 * session list), as the folders they sync link them.
	 */
	public KeyKey[] getLinkKeys() {
		// A local copy is taken so that size and get read the same snapshot even if a refresh
		// replaces the field meanwhile.
		List items = pausableItems;
		KeyKey[] keys = new KeyKey[items.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = ((FolderEntry) items.get(i)).getFullKey();
		}
		return keys;
	}
}

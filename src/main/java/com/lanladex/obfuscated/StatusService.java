/*
 * Keeps one shared instance that tracks which items have a sync or backup running or failed,
 * updated from event bus events. From those sets, the login state, the upload queue and
 * notifications it derives one overall status and fires STATUS_CHANGED only when the status
 * differs from the last one stored. Registry add and remove callbacks and notification changes
 * also trigger a recomputation. Methods that touch the sets or the status are synchronized on the
 * instance.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StatusService
  implements KeyedElementCallbacks, Resettable2, ArgumentDispatcher
{
  /**
   * Created by init; null before the first call.
   */
  private static StatusService instance;
  private static Logger log = LoggerFactory.getLogger(StatusService.class);
  private EventBus eventBus;
  private TransactionMonitor transactionMonitor;
  /**
   * Size found by the latest countPendingUploads call.
   */
  private int pendingUploadCount;
  /**
   * Items with a backup running; finishing or failing removes them.
   */
  private final Set backupTasks = new HashSet();
  private final Set syncTasks = new HashSet();
  /**
   * Any entry in either failed set makes the status WARNING until the item restarts, finishes or
   * turns empty.
   */
  private final Set failedSyncTasks = new HashSet();
  private final Set failedBackupTasks = new HashSet();

  /**
   * Last status fired.
   */
  private SyncState2 status = SyncState2.NORMAL;

  /**
   * Only the first call creates the instance, and later event buses are ignored. AppContext must
   * already have a session and settings. Returns the instance.
   */
  public static StatusService init(EventBus eventBus) {
    if (instance == null)
      instance = new StatusService(eventBus);
    return instance;
  }

  private StatusService(EventBus eventBus) {
    this.eventBus = eventBus;
    this.transactionMonitor = AppContext.getSession().getSyncService();
    // Each registry add or remove callback recomputes the status.
    AppContext.getSettings().getRegistry().addListener(this);

    eventBus.register(this, new SyncEvent[] { SyncEvent.NOTIFICATIONS_CHANGED, 

      SyncEvent.BACKUP_STARTED, SyncEvent.BACKUP_FINISHED, SyncEvent.BACKUP_FAILED, 
      SyncEvent.SYNC_STARTED, SyncEvent.SYNC_FAILED, SyncEvent.SYNC_FINISHED, 

      SyncEvent.USER_LOGGED_OUT, 
      SyncEvent.USER_LOGGED_IN });

    log.debug("StatusService initialized");
  }

  /**
   * Item events carry the SyncItem as the first argument. A start event moves the item into its
   * running set and out of its failed set, a failure moves it the other way, and a finish removes
   * it from both. The finally block recomputes the status in every case.
   */
  public synchronized void invoke(SyncEvent event, Object id, Object... args) {
    if ((args.length > 0) && ((args[0] instanceof SyncItem))) {
      SyncItem item = (SyncItem)args[0];
      try {
        // getStatus throws ItemEmptyException undeclared; this lets it be caught
        if (false) {
            throw (ItemEmptyException) null;
        }
        // Called only for its exception: an empty item is dropped from all four sets instead of
        // being recorded.
        item.getStatus();
        switch (event) {
        case SYNC_STARTED:
          this.syncTasks.add(item);
          this.failedSyncTasks.remove(item);
          break;
        case SYNC_FAILED:
          this.syncTasks.remove(item);
          this.failedSyncTasks.add(item);
          break;
        case SYNC_FINISHED:
          this.syncTasks.remove(item);
          this.failedSyncTasks.remove(item);
          break;
        case BACKUP_STARTED:
          this.backupTasks.add(item);
          this.failedBackupTasks.remove(item);
          break;
        case BACKUP_FAILED:
          this.backupTasks.remove(item);
          this.failedBackupTasks.add(item);
          break;
        case BACKUP_FINISHED:
          this.backupTasks.remove(item);
          this.failedBackupTasks.remove(item);
          break;
        default:
          // Other events that carry an item are rejected; the finally block still runs before the
          // exception leaves.
          throw new RuntimeException("unexpected event");
        }
      } catch (ItemEmptyException e) {
        this.syncTasks.remove(item);
        this.backupTasks.remove(item);
        this.failedSyncTasks.remove(item);
        this.failedBackupTasks.remove(item);
      } finally {
        updateStatus(null);
      }
    } else {
      switch (event) {
      // Logout fires NORMAL directly and forgets every tracked item.
      case USER_LOGGED_OUT:
        this.eventBus.fire(SyncEvent.STATUS_CHANGED, this, SyncState2.NORMAL);
        this.backupTasks.clear();
        this.failedBackupTasks.clear();
        this.syncTasks.clear();
        this.failedSyncTasks.clear();
        break;
      case USER_LOGGED_IN:
        if ((AppState.hasApplication()) && (ClientSession2.getClientSession().getTransferManager().hasNotifications())) {
          this.eventBus.fire(SyncEvent.STATUS_CHANGED, this, SyncState2.NOTIFICATIONS);
        } else {
          this.eventBus.fire(SyncEvent.STATUS_CHANGED, this, SyncState2.NORMAL);
        }
        break;
      case NOTIFICATIONS_CHANGED:
        updateStatus(null);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Derives the status anew, as a login or logout leaves it (ClientSession2 calls this before it
   * fires USER_LOGGED_IN or USER_LOGGED_OUT, whose handling fires their status without keeping it).
   */
  public void update() {
    updateStatus(null);
  }

  /**
   * While logged in, any failure gives WARNING; otherwise the first match wins among a backup, a
   * sync with unfinished uploads or a failed flag, queued uploads, and notifications. The result
   * is NORMAL otherwise and whenever logged out.
   */
  private synchronized void updateStatus(SyncItem item) {
    SyncState2 newStatus = SyncState2.NORMAL;
    if (ClientSession2.getSearchEngine().isLoggedIn()) {
      if ((this.failedBackupTasks.isEmpty()) && (this.failedSyncTasks.isEmpty()))
      {
        if (!this.backupTasks.isEmpty()) {
          newStatus = SyncState2.BACKUP_IN_PROGRESS;
        }
        else if (hasSyncInProgress()) {
          newStatus = SyncState2.SYNC_IN_PROGRESS;
        }
        else if (countPendingUploads() > 0) {
          newStatus = SyncState2.UPLOAD_IN_PROGRESS;
        }
        else if ((AppState.hasApplication()) && (ClientSession2.getClientSession().getTransferManager().hasNotifications()))
          newStatus = SyncState2.NOTIFICATIONS;
      }
      else
      {
        newStatus = SyncState2.WARNING;
      }
    }
    if (newStatus != this.status) {
      this.status = newStatus;
      this.eventBus.fire(SyncEvent.STATUS_CHANGED, this, newStatus);
    }
  }

  /**
   * Items that turned empty are removed through the iterator, so the set is not changed behind the
   * loop.
   */
  private boolean hasSyncInProgress() {
    Iterator iterator = this.syncTasks.iterator();
    while (iterator.hasNext()) {
      SyncItem task = (SyncItem)iterator.next();
      try {
        // hasUnfinishedTransfers throws ItemEmptyException undeclared; this lets it be caught
        if (false) {
            throw (ItemEmptyException) null;
        }
        if ((hasUnfinishedTransfers(task)) || (task.isFailed())) {
          return true;
        }
      }
      catch (ItemEmptyException e) {
        iterator.remove();
      }
    }
    return false;
  }

  public void reset()
  {
    // Only prints the monitor's pending transaction count; no sets or status are changed.
    System.out.println("transactions pending: " + this.transactionMonitor.getPendingTransactionCount());
  }

  /**
   * Any key or element add or remove recomputes the status.
   */
  public void addForKey(KeyKey key, ItemList2 list, Download download) {
    updateStatus(null);
  }

  public void removeForKey(KeyKey key, Download download) {
    updateStatus(null);
  }

  public void addForElement(ElementKey user, ItemList2 gid, Download item)
  {
    updateStatus(null);
  }

  public void removeForElement(ElementKey user, ItemList2 gid, Download item)
  {
    updateStatus(null);
  }

  /**
   * True when the transfer state holds an entry that is not a download and has not ended; a null
   * state counts as none.
   */
  private boolean hasUnfinishedTransfers(SyncItem task) {
    EntryState set = task.getStatus().getTransferState();
    if (set == null) return false;

    for (Download item : set.getEntries()) {
      if ((!item.isDownload()) && (!item.getStatus().hasEnded())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The count is the size of the set that SetCollector fills from the transfer queue, and it is
   * kept in the pendingUploadCount field.
   */
  private int countPendingUploads() {
    Set pending = new HashSet();
    AppContext.getSettings().getTransferQueue().drainTo(new SetCollector(this, pending));
    this.pendingUploadCount = pending.size();
    return this.pendingUploadCount;
  }
}

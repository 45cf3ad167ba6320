/*
 * Tracks two lists of SyncItem, one for backup and one for sync, and turns item state changes into
 * SyncEvent notifications on the session event bus. Each update method replaces its list
 * wholesale, fires a finished event for each item that dropped out, and registers this tracker as
 * a weak listener on each item of the new list. onEvent maps an item's scheduled, backup-folder
 * and problem state to a started, failed or finished event. All three methods are synchronized, so
 * list swaps and event handling never interleave.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observes the sync/backup of all sync items and fires events based on their backup and sync states.
 */
public class ElementStateTracker implements ItemModel, MetaEventListener {
	private static final Logger log = LoggerFactory.getLogger(ElementStateTracker.class);
	private List backupItems;
	private List syncItems;


	public ElementStateTracker(SyncController2 node) {
		this.backupItems = new ArrayList(0);
		this.syncItems = new ArrayList(0);
		// Both lists start empty, so these first calls fire no finished events and only register
		// listeners.
		this.onItemsAdded(node.getActiveItems());
		this.onItemsRemoved(node.getPausableItems());
		// The tracker is registered weakly with the node's dispatcher as well as with each item.
		node.getDispatcher().addWeak(this);
	}

	public synchronized void onItemsAdded(List buItems) {
		List newBuItems = new ArrayList(buItems);
		// What remains of the old list after removing the new items is the dropped set; old [A, B]
		// and new [B, C] leave [A], so only A gets BACKUP_FINISHED.
		this.backupItems.removeAll(newBuItems);
		Iterator iterator = this.backupItems.iterator();

		SyncItem item;
		while(iterator.hasNext()) {
			item = (SyncItem)iterator.next();
			ClientSession2.getEventBus().fire(SyncEvent.BACKUP_FINISHED, this, item);
		}

		iterator = newBuItems.iterator();

		while(iterator.hasNext()) {
			item = (SyncItem)iterator.next();
			item.getListeners().addWeak(this);
		}

		this.backupItems = newBuItems;
	}

	/**
	 * Same as onItemsAdded, but fires SYNC_FINISHED for removed items.
	 */
	public synchronized void onItemsRemoved(List syItems) {
		List newSyItems = new ArrayList(syItems);
		// Same difference step as for backup items, but for the sync list, and dropped items get
		// SYNC_FINISHED.
		this.syncItems.removeAll(newSyItems);
		Iterator iterator = this.syncItems.iterator();

		SyncItem item;
		while(iterator.hasNext()) {
			item = (SyncItem)iterator.next();
			ClientSession2.getEventBus().fire(SyncEvent.SYNC_FINISHED, this, item);
		}

		iterator = newSyItems.iterator();

		while(iterator.hasNext()) {
			item = (SyncItem)iterator.next();
			item.getListeners().addWeak(this);
		}

		this.syncItems = newSyItems;
	}

	public synchronized void onEvent(ElementHolder element, EEventType type, Object data) {
		if(element instanceof SyncItem) {
			SyncItem item = (SyncItem)element;

			try {
				log.debug("type: " + type + " MElement: " + element + " Data:" + data + " Thread-ID:" + Thread.currentThread().getId() + "\tbackup running: " + item.isRecurring() + " hasUploads: " + item.isCompleted());
				// A started event needs the item to be scheduled and held in either list.
				// Otherwise the outcome is reported whether or not the item is tracked: failed
				// when getProblem is non-null, finished otherwise.
				if(item.isScheduled() && (this.backupItems.contains(item)||this.syncItems.contains(item))) {
					if(item.isBackupFolder()) {
						ClientSession2.getEventBus().fire(SyncEvent.BACKUP_STARTED, this, item);
					}
					else {
						ClientSession2.getEventBus().fire(SyncEvent.SYNC_STARTED, this, item);
					}
				} else if(item.isBackupFolder()) {
					if(item.getProblem() != null) {
						ClientSession2.getEventBus().fire(SyncEvent.BACKUP_FAILED, this, item);
					}
					else {
						ClientSession2.getEventBus().fire(SyncEvent.BACKUP_FINISHED, this, item);
					}
				} else if(item.getProblem() != null) {
					ClientSession2.getEventBus().fire(SyncEvent.SYNC_FAILED, this, item);
				} else {
					ClientSession2.getEventBus().fire(SyncEvent.SYNC_FINISHED, this, item);

				}
			} catch (ItemEmptyException e) {
				// An ItemEmptyException from a state query ends handling of this event with no
				// SyncEvent fired.
				;
			}
		} else {
			log.debug("type: " + type + " MElement: " + element + " Data:" + data +  " Thread-ID:" + Thread.currentThread().getId());
		}

	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class ElementCache  {
	
	
	/**
	 * holds a {@link SyncController} per element key
	 */
	private Map controllers =  new THashMap();
 
    /** maps the key of every owner that has no entry in controllers
        to the list of its pending ElementKeyReferences */
    private Map pendingChildren = new THashMap();
	
	/**
	 * means that all entries must be removed.
	 */
	public void clearEntries() {
		synchronized (controllers) {
			for (SyncController rx : (Collection<SyncController>) controllers.values()){
				rx.dispose();
			}
			controllers.clear();
			// Queued children for owners with no controller are discarded along with the
			// controllers.
			pendingChildren.clear();
		}
	}
	
	public void reset(){
		clearEntries();
	}
	
	/**
	 * Registers a group's clearances: each owner's references are loaded by his controller, or
	 * parked until getOrCreateEntry makes one.
	 */
	public void register(GroupClearances bv){	
		ElementKeyReference[] children;
	    for (ElementKeyReference[] batch : (Collection<ElementKeyReference[]>) bv.getAllAccesses()) {
            // Every batch is grouped by owner, so the first reference's owner key stands for the
            // whole batch; an empty batch would throw here.
            ElementKey ownerKey = batch[0].getOwnerKey();
            children = batch;
            SyncController rx = null;
            synchronized (controllers) {
                rx = (SyncController)controllers.get(ownerKey);
                // Without a controller, the children are parked until getOrCreateEntry creates one
                // and receives them.
                if (rx == null){ //[addChanges] owner not in cache...
                    ArrayList pendingList = (ArrayList)pendingChildren.get(ownerKey);
                    if (pendingList == null){
                        pendingList = new ArrayList(children.length);
                        pendingChildren.put(ownerKey, pendingList);
                    }
                    for (ElementKeyReference child : children) {
                        pendingList.add(child);
                    }
                }
            }
            // Queueing happens outside the lock so the controller's work does not block other
            // cache access.
            if (rx != null){
                for (ElementKeyReference child : children) {
                    rx.queueItem(child);
                }
            }
        }
	}	
	
	/**
	 * Drops a released group's clearances: the references still parked for their owners are
	 * removed; those already handed to a controller stay with it.
	 */
	public void remove(GroupClearances bv) {
		synchronized (controllers) {
			for (ElementKeyReference[] batch : (Collection<ElementKeyReference[]>) bv.getAllAccesses()) {
				ElementKey ownerKey = batch[0].getOwnerKey();
				ArrayList pendingList = (ArrayList) pendingChildren.get(ownerKey);
				if (pendingList != null) {
					pendingList.removeAll(Arrays.asList(batch));
					if (pendingList.isEmpty()) {
						pendingChildren.remove(ownerKey);
					}
				}
			}
		}
	}

	public SyncController findEntry(ElementKey elementKey) {
		synchronized (controllers) {
			return (SyncController)controllers.get(elementKey);
		}
	}
	
	public SyncController getOrCreateEntry(UserElement cn) {
		synchronized (controllers) {
			SyncController rx = (SyncController)controllers.get(cn.getKey());
			if (rx == null){
				// Hands over and removes any parked children for this key; the list is null when
				// none were parked.
				rx = new SyncController(cn,(ArrayList)pendingChildren.remove(cn.getKey()));
				controllers.put(cn.getKey(),rx);
			}
			return rx;
		}
	}

	public void dispatchChange(Element2 e) {
		if (!(e instanceof ClearanceElement)) {
			ElementClearanceList outbox = (ElementClearanceList)e;
		    ArrayList observers;
		    synchronized (controllers) {
		        // The controllers are copied under the lock and notified outside it, so callbacks
		        // can use the cache without holding its lock.
		        observers = new ArrayList(controllers.values());
		    }
			for (SyncController rx : (ArrayList<SyncController>) observers){				
					rx.onNodeChanged(outbox);								        
			}	
		}
		else {
			ClearanceElement eke = (ClearanceElement) e;
			ElementKey owner;
			try {
				owner = e.getOwnerKey();
			} catch (ApplicationRuntimeException signedOut) {
				// a sign-out ended the session while its clearance list's event was on its way: its
				// owner, the signed-in user's group, is gone, and so is the session to register it with
				if (signedOut.getCause() instanceof NotLoggedInException) {
					return;
				}
				throw signedOut;
			}
			SyncController rxOwner = findEntry(owner);
			if (rxOwner != null){
				rxOwner.onObjectAdded(eke);
			}
			// The clearance is registered with the session even when its owner has no controller
			// here.
			AppContext.getSession().getKeyStore().cacheElement(eke);
		}
	}

	public void notifyEntry(UserElement newStatus) {
		SyncController rx = findEntry(newStatus.getKey());
		if (rx != null){
			rx.updateCurrent(newStatus);
		}
	}
}

/*
 * Builds lazy lookup maps between contact identities and the UserContainer groups of the root
 * folder's contacts, and schedules an ItemSyncTask on construction. getKeyIndex maps a
 * LanladexLocator made from each group's name, and the group's email identity when known, to the
 * group; findItems uses it. getItemIndex maps each group to its email identity, or to its locator
 * when the user info is not loaded; add returns that map.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SyncOwner {

	private HashMap keyToItem;
	private HashMap itemToKey;

	public SyncOwner() {
		scheduleRefresh();
	}

	public void scheduleRefresh() {
		TaskScheduler.instance.scheduleJittered(0L, 2000, new ItemSyncTask(this));
	}

	/**
	 * Read access not synchronized
	 */
	HashMap getKeyIndex() {
		// The map is cached only after the loop finishes; an ItemEmptyException from the contact
		// list returns the partial map uncached, so the next call rebuilds it.
		if (keyToItem == null) {
			HashMap current = new HashMap();

			try {
				// getContactItems throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				Iterator it = ElementFacade.getRootFolder().getContactItems().iterator();
				while (it.hasNext()) {
					AbstractItem2 item = (AbstractItem2) it.next();
					try {
						UserContainer group = (UserContainer) item.loadItem();
						group.waitUntilReady(0);
						// The name locator is stored before user info is read, so a group whose
						// info is missing or interrupted can still be found by name.
						current.put(new LanladexLocator(group.getElementName()), group);
						UserInfo comm = group.getUserInfo();
						comm.waitUntilReady(0);
						EmailIdentity friend = comm.getEmailIdentity();
						if (friend != null)
							current.put(friend, group);
					}
					catch (ItemEmptyException e) {
						//Not loaded
					}
					catch (InterruptedException e) {
						//Not loaded
					}
				}
				keyToItem = current;
			}
			catch (ItemEmptyException e) {
				return current;
			}
		}
		return keyToItem;
	}

	/**
	 * Read access not synchronized
	 */
	HashMap getItemIndex() {
		if (itemToKey == null) {
			HashMap current = new HashMap();

			try {
				Iterator it = ElementFacade.getRootFolder().getContactItems().iterator();
				while (it.hasNext()) {
					AbstractItem2 item = (AbstractItem2) it.next();
					UserContainer group = (UserContainer) item.loadItem();
					group.waitUntilReady(0);
					try {
						UserInfo comm = group.getUserInfo();
						comm.waitUntilReady(0);
						EmailIdentity friend = comm.getEmailIdentity();
						// A loaded user info with no email identity adds no entry for that group.
						if (friend != null)
							current.put(group, friend);
					}
					catch (ItemEmptyException e) {
						//Not loaded
						current.put(group, new LanladexLocator(group.getElementName()));
					}
				}
				itemToKey = current;
			}
			catch (ItemEmptyException e) {
				return current;
			}
			catch (InterruptedException e) {
				return current;
			}
		}
		return itemToKey;
	}

	public Collection findItems(Identity[] keys) {
		Set result = new HashSet();
		// Unmatched identities are skipped, and the set drops duplicates, such as a name and an
		// email that resolve to the same group.
		for (Identity key : keys) {
			UserContainer item = (UserContainer) getKeyIndex().get(key);
			if (item != null) {
				result.add(item);
			}
		}
		return result;
	}

	public Map add() {
		return getItemIndex();
	}
}

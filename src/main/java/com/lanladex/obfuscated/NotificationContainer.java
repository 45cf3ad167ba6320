package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The content of the news page (NotificationPage): the friend requests and group invitations of the RelationMenuBuilder it is attached to, then one item per notified link or folder entry; their keys narrow a search of the page.
public class NotificationContainer implements ElementSource {

	private RelationMenuBuilder requests;

	/** The notified items by their link, in the order the notifications came. */
	private final Map items = new LinkedHashMap();

	public synchronized void attach(RelationMenuBuilder requests) {
		this.requests = requests;
	}

	/**
	 * A notification on a link; further notifications on the same link add no second item.
	 */
	public synchronized void addNotification(Link2 link, ActionHandle notification) {
		if (!items.containsKey(link)) {
			items.put(link, new LinkItem(this, link));
		}
	}

	/**
	 * A notification on an entry of a folder; the entry is the link to the item.
	 */
	public void addItemNotification(FolderNode folder, ElementRecord2 entry, ActionHandle notification) {
		addNotification(entry, notification);
	}

	/**
	 * The keys of the notified items.
	 */
	public synchronized ElementKey[] getKeys() {
		ElementKey[] keys = new ElementKey[items.size()];
		int i = 0;
		for (Iterator it = items.keySet().iterator(); it.hasNext();) {
			keys[i++] = ((Link2) it.next()).getEffectiveKey();
		}
		return keys;
	}

	/**
	 * The friend requests and group invitations first, where there are any, then the notified
	 * items.
	 */
	public synchronized ItemList3[] getItems(boolean loadAll) {
		List lists = new ArrayList();
		if (requests != null) {
			ItemList3 friendRequests = requests.buildFriendRequests(this);
			if (friendRequests != null) {
				lists.add(friendRequests);
			}
			ItemList3 invitations = requests.buildGroupInvitations(this);
			if (invitations != null) {
				lists.add(invitations);
			}
		}
		lists.add(new ItemList3(LocalizedMessages.getString("NotificationContext.0"), new ArrayList(items.values()), true));
		return (ItemList3[]) lists.toArray(new ItemList3[lists.size()]);
	}

	public synchronized int getChildCount() {
		return items.size();
	}

	public EWriteAccessScope getWriteAccessScope() {
		return EWriteAccessScope.NONE;
	}

	/**
	 * The page has no item of its own.
	 */
	public ElementKey getContainerKey() {
		return null;
	}

	/**
	 * NotificationPage refreshes by taking a new container.
	 */
	public void refresh() {
	}

	public EContextStatus getContextStatus() {
		return null;
	}
}

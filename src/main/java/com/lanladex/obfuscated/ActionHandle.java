package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.notifications.data.ESubscriptionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification: an action that matched a subscription. Equality and hashing follow the
 * subscription and the action; the consumed state is not part of identity.
 */
public class ActionHandle {

	private final Subscription2 store;

	private final DataRecord2 handle;

	/** How often the notification must still be consumed before it is gone. */
	private int remaining = 1;

	public ActionHandle(Subscription2 store, DataRecord2 handle) {
		this.store = store;
		this.handle = handle;
	}

	public Subscription2 getStore() {
		return store;
	}

	public DataRecord2 getHandle() {
		return handle;
	}

	/**
	 * The action's key chain, from the source down to the target.
	 */
	public ElementKey[] getKeys() {
		return handle.getKeys();
	}

	public ElementKey getFirstKey() {
		return handle.getKeys()[0];
	}

	public ElementKey getLastKey() {
		ElementKey[] keys = handle.getKeys();
		return keys[keys.length - 1];
	}

	/**
	 * True when the notified element is one that holds children.
	 */
	public boolean isFolder() {
		return getLastKey().isParentType();
	}

	/**
	 * Comment notifications: each one counts on its own and stays until it is consumed itself.
	 */
	public boolean isWrapped() {
		return store.getType().isComment();
	}

	/**
	 * True when the action is of one of the comment action types.
	 */
	public boolean isSpecialType() {
		return ESubscriptionType.NEW_COMMENT_IN_ANY_SUBFOLDER.matches(handle.getType());
	}

	public synchronized void consumeOnce() {
		if (remaining > 0) {
			remaining--;
		}
	}

	public synchronized boolean isConsumed() {
		return remaining <= 0;
	}

	public synchronized void markConsumed() {
		remaining = 0;
	}

	/**
	 * True when the key chain passes through the folder, the key before the folder is one of its
	 * parent folders (or the folder starts the chain, or its parents are unknown) and the key after
	 * it is still among the given keys of its children.
	 */
	public boolean isReachableFrom(ElementKey folderKey, List children, ArrayList parentFolders) {
		ElementKey[] keys = getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(folderKey)) {
				boolean fromParent = i == 0 || parentFolders == null || parentFolders.contains(keys[i - 1]);
				boolean toChild = i == keys.length - 1 || children.contains(keys[i + 1]);
				return fromParent && toChild;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return store.hashCode() * 31 + handle.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ActionHandle)) {
			return false;
		}
		ActionHandle other = (ActionHandle) obj;
		return store.equals(other.store) && handle.equals(other.handle);
	}

	@Override
	public String toString() {
		return "ActionHandle[" + store + ", " + handle + "]";
	}
}

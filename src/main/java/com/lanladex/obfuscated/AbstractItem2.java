/*
 * Wraps an AbstractItem that is created lazily, together with an ElementSource context, and takes
 * its identity from the key that subclasses compute. loadItem builds the item on first use through
 * createItem. It also hands the new item any MetaEventListeners that addPending queued while no
 * item existed. Once the item exists, addPending adds listeners straight to the item's listener
 * list. Several getters go through loadItem, so calling them can create the item. The static
 * helpers wrap keys, extract keys, pick out LinkItem entries, or force loading over an array or a
 * collection.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.util.EDeleteType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractItem2
{
	private AbstractItem item;
	private MetaEventListener[] pending;
	private ElementSource context;
	private StringListSource handler;


	public AbstractItem2(ElementSource context, AbstractItem element) {
		this.context = context;
		this.item = element;
	}

	public abstract ElementKey computeKey();

	public void setHandler(StringListSource handler) {
		this.handler = handler;
	}

	@Override
	public final boolean equals(Object other) {
		// Equality depends only on computeKey, and hashCode uses the same key, so the two stay
		// consistent.
		return ((AbstractItem2)other).computeKey().equals(computeKey());
	}

	@Override
	public int hashCode() {
		return computeKey().hashCode();
	}

	public StringListSource getHandler() {
		return this.handler;
	}

	public AbstractItem getItem() {
		return this.item;
	}


	public abstract ElementKey getKey();

	protected abstract AbstractItem createItem();

	public abstract ContextItem getParent();

	public FileName getProperties() throws ItemEmptyException
	{
		return loadItem().getElementName();
	}

	public String getDisplayName(boolean toUpper) throws ItemEmptyException {
		return loadItem().getDisplayName(toUpper);
	}


	public ElementSource getContext() {
		return this.context;
	}

	protected void setContext(ElementSource itemContext) {
		this.context = itemContext;
	}

	public boolean isDeletable() throws ItemEmptyException {
		return false;
	}

	public boolean checkDeletable() throws ItemEmptyException
	{
		return isDeletable();
	}

	public boolean isHidden() throws ItemEmptyException
	{
		return false;
	}

	public void setProperties(FileName props) throws ItemEmptyException {
		throw new ApplicationRuntimeException();
	}

	public ElementKey getParentKey() throws ItemEmptyException
	{
		// The context's container key comes first. Only when it is null is the item loaded to ask
		// for its own container key.
		ElementKey key = this.context.getContainerKey();
		if (key == null)
		{
			return loadItem().getContainerKey();
		}
		return key;
	}

	public final AbstractItem loadItem() {
		if (this.item == null) {
			this.item = createItem();
			MetaEventListener[] toAddPend;
			synchronized (this)
			{
				assert (this.item != null);
				// The queue is taken and cleared under the same monitor that addPending holds, so
				// each queued listener reaches the new item once.
				toAddPend = this.pending;
				this.pending = null;
			}
			this.item.registerListeners(toAddPend);
		}
		return this.item;
	}
	
	public synchronized void addPending(MetaEventListener eventlis)
	{
		if (this.item == null)
		{
			if (this.pending == null)
			{
				this.pending = new MetaEventListener[] { eventlis };
			}
			else
			{
				// The queue grows by one: append is given a fresh array one slot longer than the
				// current queue.
				this.pending = ArrayUtils.append(this.pending, eventlis, new MetaEventListener[this.pending.length + 1]);
			}
		}
		else {
			this.item.getListeners().addWeak(eventlis);
		}
	}

	public boolean isFolder()
	{
		return false;
	}

	public boolean isRoot()
	{
		return false;
	}

	public abstract ElementRecord2 rename(ElementKey key, ElementKey inCont) throws ItemEmptyException;

	public static LinkItem[] getAnys(AbstractItem2[] items)
	{
		// This works in two passes. countAny sizes the result, then the loop fills it in input
		// order, and the assert checks that both passes counted the same number of LinkItems.
		LinkItem[] anys = new LinkItem[countAny(items)];
		int i = 0;
		for (AbstractItem2 file : items)
			if ((file instanceof LinkItem))
				anys[(i++)] = ((LinkItem)file);
		assert (i == anys.length);
		return anys;
	}

	public static int countAny(AbstractItem2[] items)
	{
		int i = 0;
		for (AbstractItem2 file : items)
			if ((file instanceof LinkItem))
				i++;
		return i;
	}

	public String getNameString() {
		try {
			// If the properties are unavailable it falls back to getFallbackName, so it never
			// throws ItemEmptyException.
			return getProperties().getName();
		} catch (ItemEmptyException e) {
			return getFallbackName();
		}
	}

	public String getFallbackName()
	{
		return "...";
	}

	public boolean isLocked() throws ItemEmptyException {
		return loadItem().isTrashed();
	}

	/**
	 * Whether the item this one stands for can be opened: its link leads somewhere.
	 */
	public boolean isOpenable() {
		return loadItem().isReachable();
	}

	@Override
	public String toString() {
		// Before the item is loaded it prints the key, so printing does not trigger createItem.
		if (getItem() == null)
			return this.getKey().toString();
		return getNameString();
	}

	public boolean isBlocked() throws ItemEmptyException {
		return loadItem().isBlocked();
	}

	public static ArrayList wrapKeys(ElementSource source, ElementKey[] keys)
	{
		ArrayList wrapped = new ArrayList(keys.length);
		for (ElementKey key : keys)
		{
			WrappedItem item = new WrappedItem(source, key);
			wrapped.add(item);
		}
		return wrapped;
	}

	public static void loadAllCollection(Collection list) {
		for (Iterator n = list.iterator(); n.hasNext();) {
			AbstractItem2 item = (AbstractItem2)n.next();
			item.loadItem();
		}
	}
	public static ElementKey[] keysOf(AbstractItem2[] items) {
		ElementKey[] keys = new ElementKey[items.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = items[i].getKey();
		}
		return keys;
	}
	public static void loadAllArray(AbstractItem2[] items) {
		for (int i = 0; i < items.length; i++)
			items[i].loadItem();
	}

	public abstract KeyKey getFullKey();
	public abstract EDeleteType prepareDelete(EDeleteType deleteType) throws ItemEmptyException;
}

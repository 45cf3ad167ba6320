/*
 * Tracks change events about elements relative to one user key, sorting them into a shared index
 * and a pending index and informing listeners. Events enter through process, addAllElements or
 * reload. applyElements updates both indexes and the knownElements map while holding this object's
 * lock, submits follow-up requests for declined or mutually wanting events, and collects newly
 * shared events. Listeners then get onElementChanged for each added event outside the lock, and
 * onChanged once per non-empty batch. knownElements keeps the last event acted on per ElementId so
 * a repeat in the same state is skipped.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementWatcher {
	private static final Logger log = LoggerFactory.getLogger(ElementWatcher.class);

	private ElementKey user;
	private ElementIndex sharedElements;
	private ElementIndex pendingElements;

	/**
	 * Maps ElementId to the last event acted on for that key; it is a raw HashMap, so values are
	 * cast back to ChangeEvent.
	 */
	private HashMap knownElements;

	private ObjectList listeners;

	public ElementWatcher(ElementListener listener, ElementKey user) {

		this.user = user;

		listeners = new ObjectList();

		sharedElements = new ElementIndex();
		pendingElements = new ElementIndex();
		knownElements = new HashMap();

		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Clears both indexes but not knownElements, so a replayed event whose state matches an
	 * earlier recorded one is skipped and not re-added; listeners get onChanged even when lists is
	 * null.
	 */
	public void reload(PendingList[] lists) {

		sharedElements.clear();
		pendingElements.clear();

		if (lists != null) {
			for (PendingList batch : lists) {
				addAllElements(batch.getPends());
			}
		}

		notifyListeners();
	}

	public void addAllElements(Collection events) {

		ChangeEvent[] ops = new ChangeEvent[events.size()];
		ops = (ChangeEvent[]) events.toArray(ops);

		process(ops);
	}

	public void process(ChangeEvent... events) {

		// Null or empty input returns without notifying listeners.
		if (events == null || events.length <= 0) {
			return;
		}

		applyElements(events);
		notifyListeners();
	}

	private void applyElements(ChangeEvent... events) {

		// Collected here and delivered after the synchronized block, so listener callbacks run
		// without this object's lock held.
		ArrayList added = new ArrayList();

		synchronized (this) {
			for (ChangeEvent event : events) {
				
				ElementId key = new ElementId(event);
				ChangeEvent existing;

				// An event in the same state as the one last recorded for its key is ignored
				// entirely.
				if ((existing = (ChangeEvent) knownElements.get(key)) != null && existing.sameStateAs(event)) {
					continue;
				}	
				
				ElementKey me = event.resolveKey(user);
				if (me == null) {
					log.error("Null me: " + me + ", " + user + ", " + event, new Exception());
					continue;
				}

				// Old entries for the key are dropped from both indexes and the known map before
				// the event is reclassified, so it lands in at most one index afterwards.
				pendingElements.remove(event, key, me);
				sharedElements.remove(event, key, me);
				knownElements.remove(key);

				// Disposable or fully confirmed events only clear state and are not recorded, so a
				// later identical event is processed again.
				if (event.canDisposeBoth() || event.isFullyConfirmed()) {
					continue;
				}

				// Branches are tested in order and the first match wins; an event matching none,
				// or only the removal branch, leaves no knownElements entry.
				if (event.isDeclined(me)) {

					ElementKey target = event.getOtherKey(me);
					ElementKey source = event.getSideKey(me);

					// The follow-up sent depends on whether the other side, this side, or neither
					// side is a group key.
					if (target.isGroupType()) {
						
						new ElementDecline(AppContext.getSession().getShareGroup(), target).submit();

						sharedElements.removeElement(me, target);
						pendingElements.removeElement(me, target);
						
					} else if (me.isGroupType()) {

						ElementReference group = AppContext.getSession().getShareGroup().getAccessEntry(me);

						// Only a GROUP_ADMIN write scope triggers the cache entry;
						// ElementFetchListener receives this watcher, me and target.
						if (group != null && group.getWriteScope() == EWriteAccessScope.GROUP_ADMIN) {
							assert (source != null);
							AppContext.getSession().getTransactionalCache().setEntry(null, new KeyKey(me, event.getSideKey(me)), new ElementFetchListener(this, me, target));
						}
						
					} else {

						// An ElementException from submitting is swallowed and the event is still
						// recorded below.
						try {														
							new RefTask(AppContext.getSession().getCurrentUser(), target).submit();
						} catch (ElementException e) {}
					}

					knownElements.put(key, event);

				} else if (event.isMutuallyWanting(me)) {

					ElementKey target = event.getOtherKey(me);

					if (target.isGroupType()) {

						new InvitationAction(target, event.getSideKey(target), null).submit();

					} else if (me.isGroupType()) {

						requestRemoval(me, event.getSideKey(me));

					} else {

						try {
							new KeyedItemRecord(AppContext.getSession().getShareGroup(), new KeyKey(target, event.getSideKey(target))).submit();
						} catch (ElementException e) {}
					}

					knownElements.put(key, event);

				} else if (event.isInviteEvent(me)) {

					if (me.isGroupType()) {

						// Privileged invitation
						ElementReference group = AppContext.getSession().getShareGroup().getAccessEntry(me);

						if (group != null && group.getWriteScope().can(EWriteAccessType.INVITE_MEMBERS)) {

							sharedElements.add(me, key, event);
							added.add(event);
						}
					} else {
						sharedElements.add(me, key, event);
						added.add(event);
					}

					knownElements.put(key, event);

				} else if (event.isConnectedWithWanter(me) && user.equals(event.getPrimaryKey())) {

					// Reached only when the watcher's own user is the event's primary key.
					sharedElements.add(me, key, event);
					added.add(event);
					knownElements.put(key, event);

				} else if (event.isRemoval(me)) {

					// Removal events go to the pending index only and are not stored in
					// knownElements.
					pendingElements.add(me, key, event);
				}
			}
		}

		for (ChangeEvent el : (ArrayList<ChangeEvent>) added) {
			for (ElementListener listener : (Iterable<ElementListener>) listeners) {
				listener.onElementChanged(el.resolveKey(user), el);
			}
		}
	}

	private void requestRemoval(ElementKey from, ElementKey who) {

		AppContext.getSession().getTransactionalCache().setEntry(null, new KeyKey(from, who), new NodeActionHandler(this));
	}

	private void notifyListeners() {
		for (ElementListener listener : (Iterable<ElementListener>) listeners) {
			listener.onChanged();
		}
	}

	public ElementIndex getSharedElements() {
		return sharedElements;
	}

	public void addListener(ElementListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ElementListener listener) {
		listeners.remove(listener);
	}

	public ElementIndex getPendingElements() {
		return pendingElements;
	}

	public int getSharedElementCount() {
		return sharedElements.size();
	}

	public ElementKey getUser() {
		return user;
	}

	public void removeElement(ElementKey element) {

		// The non-short-circuit | makes both indexes attempt removal even when the first succeeds;
		// listeners are told only if either changed.
		if (sharedElements.removeElement(user, element) | pendingElements.removeElement(user, element))  {
			notifyListeners();
		}
	}
}

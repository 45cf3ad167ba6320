/*
 * Marks a file element's content as published for one content hash, or clears its lost-content
 * flag, as a silent transaction that takes no locks. Instances are built either from an element
 * key and binding, where publishing also schedules a follow-up task, or from a stored status
 * entry. runSteps checks the content hash against the element's current revision, then its pending
 * one, and aborts silently if neither matches. When the element newly becomes deletable it keeps a
 * trigger collection. writeBody stores that trigger as a tagged, length-prefixed entry and
 * readBody restores it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

public class AccessChangeTransaction extends AbstractTransaction {

	private boolean publish;
	private boolean propagate;
	private HashKey contentId;
	/**
	 * Set only in runSteps, when the element turns deletable, or restored by readBody; getTrigger
	 * returns it, and writeBody writes it only when it is non-null.
	 */
	private ElementCollection trigger;
	
	public AccessChangeTransaction(KeyKey key, DataNode binding, boolean published, boolean propagate) {
		super(key.user, key.elem);
		this.contentId = binding.getHashKey();
		this.publish = published;
		this.propagate = propagate;
		if (published) {
			// schedule a follow-up task for the published binding
			TaskScheduler.instance.scheduleJittered(0L, 5000, new TaskRunner4(this, binding));
		}
	}
	
	/**
	 * Rebuilt from a status entry: publish mirrors entry.isPresent(), and propagate is always
	 * false on this path.
	 */
	public AccessChangeTransaction(KeyStatusEntry entry) {
		super(entry.getElementKey().user, entry.getElementKey().elem);
		this.contentId = entry.getOwnerRef().getHashKey();
		this.publish = entry.isPresent();
		this.propagate = false;
	}
	
	@Override
	protected boolean isSilent() {
		return true;
	}

	@Override
	public boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected void checkWriteAccess(EWriteAccessType[] access, Element2[] elements) throws TransactionSilentAbortException {
		try {
			// Any execution failure from the base access check becomes a silent abort, so a denied
			// write ends like the abort paths in runSteps.
			super.checkWriteAccess(access, elements);
		} catch (TransactionExecutionException e) {
			throw new TransactionSilentAbortException(e);
		}
	}

	@Override
	protected void runSteps(ElementBranch branch) throws TransactionSilentAbortException {
		FileElement element = (FileElement)branch.getArguments()[0];
		// If the current revision's principal doesn't carry contentId, only a matching pending
		// revision is touched, by publishing its principal; otherwise the transaction aborts.
		if (element.getCurrentRevision() == null || !element.getCurrentRevision().getPrincipal().getHashKey().equals(contentId)) {
			if (element.getPendingRevision() != null && element.getPendingRevision().getPrincipal().getHashKey().equals(contentId)) {
				element.getPendingRevision().getPrincipal().setPublished(true);
			} else {
				throw new TransactionSilentAbortException();
			}
		} else if (publish && element.isContentReady() && element.isRegistered()) {
			// already published and registered
			throw new TransactionSilentAbortException();
		} else {
			// State is captured before any flag changes, so the later checks react only to
			// transitions: deletable false before and true after creates the trigger, and content
			// not ready before but ready after adds an event.
			boolean wasPublic = element.isPublic();
			boolean wasContentReady = element.isContentReady();
			// Both isDeletableNow calls pass the same pre-change public flag, so only the flag
			// updates below can change the outcome.
			boolean wasWritable = element.isDeletableNow(wasPublic);
			
			if (publish) {
				element.setPublished(true);
			} else if (element.isContentLost()) {
				element.setContentLost(false);
				element.setPublished(false);
			}

			if (propagate) {
				// The current revision is non-null here, because the first branch already handled
				// the null case.
				element.getCurrentRevision().setPropagate(true);
			}
			
			if (element.isDeletableNow(wasPublic) && !wasWritable) {	trigger = new ElementCollection(true);
				trigger.handle(element, wasPublic);
			}
			
			if (element.isContentReady() && !wasContentReady) {
				addEvent(element, branch);
			}
		}
	}

	@Override
	protected AbstractRecord getTrigger() {
		return trigger;
	}

	@Override
	protected void sendChanges(Element2[] elements, Element2[] arguments, EventManager results) {
		results.fireOn(elements[0], null, EEventType.CONTENT_CHANGED);
	}
	
	@Override
	public short getType() {
		return 153;
	}
	
	public AccessChangeTransaction() {
	}
	
	@Override
	public int readBody(ByteBuffer buffer) {
		final int l = super.readBody(buffer);
		byte listLength = buffer.get();
		for (int i = 0; i < listLength; i++) {
			int datalen = BinaryCodec.readEncodedShort(buffer);
			int domain = buffer.getInt();
			// goal is the position just past the tag, so checkReadLength can compare the bytes the
			// payload consumed with datalen; tags other than the trigger's go to addEntry.
			int goal = buffer.position();
			switch (domain) {
				case -1420601579: {
					trigger = (ElementCollection)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
					break;
				}
				default: {
					addEntry(buffer, datalen, domain, l);
				}
			}
			checkReadLength(buffer, goal, datalen, domain);
		}
		return l + 1;
	}
	
	@Override
	public int writeBody(ByteBuffer buffer) {
		final int l = super.writeBody(buffer);
		byte listLength = 0;
		// The count byte is reserved first and filled in later by writeEntries with listLength,
		// which is 1 when a trigger was written.
		int itempos = reserveByte(buffer);
		if (trigger != null) {
			listLength++;
			// The tag given here is the one readBody matches, and the returned position is patched
			// with the length once the trigger bytes are written.
			int lengthPosition = reserveLength(buffer, -1420601579);
			trigger.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		writeEntries(buffer, listLength, itempos, l);
		return l + 1;
	}
}

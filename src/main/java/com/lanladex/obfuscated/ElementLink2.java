/*
 * Links a file element to an owner key and copies the element's current entry and optional pending
 * entry. It writes version 3 without pending data and version 4 with it. It reads versions 1 to 4,
 * and it builds transfer entries and request records from its keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ElementLink2 {

	private ElementKey ownerKey;
	private ElementKey elementKey;
	private FileName accessRights;
	private AccessEntry primaryData;
	private AccessEntry secondaryData;

	public ElementLink2(FileElement f) {
		// Each link built from an element gets its owner key from the session key factory rather
		// than from the element.
		this.ownerKey = AppContext.getSession().getKeyFactory().createKey((byte) 19);
		this.elementKey = f.getKey();
		this.accessRights = f.getName();
		this.primaryData = f.getCurrentRevision().clone();
		if (f.getPendingRevision() != null) {
			this.secondaryData = f.getPendingRevision().clone();
		}
		// Clears the data of any DataBlock principal in both entries, so secondaryData must
		// already be set, or left null, before this runs.
		initializeData();
		assert this.primaryData!=null;
	}

	public ElementLink2(ByteBuffer buffer) {
		byte ver = buffer.get();
		assert (ver >= 1 && ver <= 4);
		this.ownerKey = ElementKey.createFromData(buffer);
		this.elementKey = ElementKey.createFromData(buffer);
		this.accessRights = FileName.internDeserialized(buffer);
		// Versions 1 and 2 carry a cipher key, which is read and discarded so the buffer position
		// stays right for the fields that follow.
		if (ver <= 2) // old format
			CipherKey.deserialize(buffer);
		this.primaryData = AccessEntry.fromBytes(buffer);
		// Versions 2 and 4 append the pending entry, while versions 1 and 3 have none.
		if (ver == 2 || ver == 4) { // with pending data
			this.secondaryData = AccessEntry.fromBytes(buffer);
		}
	}

	public ElementLink2(ElementKey ownerKey, ElementKey elementKey, FileName accessRights,
			AccessEntry current, AccessEntry pending) {
		this.ownerKey = ownerKey;
		this.elementKey = elementKey;
		this.accessRights = accessRights;
		this.primaryData = current;
		this.secondaryData = pending;
	}
	
	public void initializeData() {
		if (this.primaryData.getPrincipal() instanceof DataBlock)
			((DataBlock)this.primaryData.getPrincipal()).clearData();
		if (secondaryData != null && this.secondaryData.getPrincipal() instanceof DataBlock)
			((DataBlock)this.secondaryData.getPrincipal()).clearData();
	}
	
	public ElementLink2 withAccessRights(FileName accessRights) {
		// The new link shares this link's entry objects rather than copying them.
		return new ElementLink2(this.ownerKey, this.elementKey, accessRights, this.primaryData,
				this.secondaryData);
	}

	public ElementKey getOwnerKey() {
		return this.ownerKey;
	}

	public ElementKey getElementKey() {
		return this.elementKey;
	}

	public ArrayList createTransfers(ElementKey ownerKey) {
		ArrayList ll = new ArrayList(2);
		// Both entries get a KeyKey built from the given owner key, which may differ from the
		// stored ownerKey, and this element's key.
		ll.add(new KeyEntry(primaryData.getPrincipal(), new KeyKey(ownerKey, getElementKey())));
		if (secondaryData != null)
			ll.add(new KeyEntry(secondaryData.getPrincipal(), new KeyKey(ownerKey, getElementKey())));
		return ll;
	}

	public FileName getAccessRights() {
		return this.accessRights;
	}

	public ElementRecord2 createRequest(ElementKey userKey, ElementKey channelKey) {
		return new ElementRecord2(this.ownerKey, this.accessRights, userKey,
				channelKey, this.elementKey, null);
	}

	public static ElementLink2 fromBuffer(ByteBuffer buffer) {
		return new ElementLink2(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		if (this.secondaryData != null)
			buffer.put((byte) 4);
		else
			buffer.put((byte) 3);
		ownerKey.toBytes(buffer);
		elementKey.toBytes(buffer);
		this.accessRights.toBytes(buffer);
		primaryData.toBytes(buffer);
		if (secondaryData != null)
			secondaryData.toBytes(buffer);
	}
}

package com.lanladex.obfuscated;

// Key ring of a share folder (FolderElement.getKeyRing): its columns are the keyed values of the friend lists, column 0 the owner's, and each member has a selection row whose bits name the columns it is in.

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.identity.relation.ERelationStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ConnectionTable implements Cloneable {

	/** KeyedValue per column; a cleared column stays as null so the other indexes keep their place. */
	private ArrayList elements;

	/** ElementSelection per member key, in insertion order. */
	private LinkedHashMap entries;

	public ConnectionTable(KeyedValue owner) {
		this.elements = new ArrayList();
		this.elements.add(owner);
		this.entries = new LinkedHashMap();
	}

	private ConnectionTable() {
	}

	public int getElementCount() {
		return this.elements.size();
	}

	public KeyedValue getElement(int index) {
		return (KeyedValue) this.elements.get(index);
	}

	public KeyedValue getFirstElement() {
		return getElement(0);
	}

	/**
	 * The columns in use; cleared ones are left out.
	 */
	public KeyedValue[] getElements() {
		ArrayList result = new ArrayList(this.elements.size());
		for (Iterator it = this.elements.iterator(); it.hasNext();) {
			Object value = it.next();
			if (value != null) {
				result.add(value);
			}
		}
		return (KeyedValue[]) result.toArray(new KeyedValue[result.size()]);
	}

	/**
	 * Column index of the keyed value with this key, or -1.
	 */
	public int indexOf(ElementKey key) {
		for (int i = 0; i < this.elements.size(); i++) {
			KeyedValue value = (KeyedValue) this.elements.get(i);
			if (value != null && value.getKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The keys of the owner's links to the members (the rows' primary paths): the clearance lists an
	 * account with a key ring keeps its folders' tokens in.
	 */
	public ArrayList getLinkKeys() {
		ArrayList keys = new ArrayList(this.entries.size());
		for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
			keys.add(((ElementSelection) it.next()).getPrimaryPath().getKey());
		}
		return keys;
	}

	/**
	 * The cipher key kept for the element with this key: a column's, or the owner's link to a
	 * member (the member row's primary path, ElementSelection(link), which ElementLink.createLink
	 * opens the link with); null when neither holds it.
	 */
	public CipherKey get(ElementKey key) {
		int index = indexOf(key);
		if (index != -1) {
			return getElement(index).getValue();
		}
		for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
			KeyedValue path = ((ElementSelection) it.next()).getPrimaryPath();
			if (path.getKey().equals(key)) {
				return path.getValue();
			}
		}
		return null;
	}

	/**
	 * Adds a column and returns its index.
	 */
	public int register(KeyedValue value) {
		this.elements.add(value);
		return this.elements.size() - 1;
	}

	public void clearAt(int index) {
		this.elements.set(index, null);
	}

	public ElementSelection getEntry(ElementKey key) {
		return (ElementSelection) this.entries.get(key);
	}

	/** Drops the member's row; answers it, or null. */
	public ElementSelection removeEntry(ElementKey key) {
		return (ElementSelection) this.entries.remove(key);
	}

	public boolean hasEntry(ElementKey key) {
		return this.entries.containsKey(key);
	}

	public void setSelection(ElementKey key, ElementSelection selection) {
		this.entries.put(key, selection);
	}

	public Collection getEntries() {
		return new ArrayList(this.entries.values());
	}

	public Collection getEntryKeys() {
		return new ArrayList(this.entries.keySet());
	}

	/**
	 * Adds the keys of the members in the column with this key to the collection.
	 */
	public void collectMembers(ElementKey column, Collection target) {
		int index = indexOf(column);
		if (index == -1) {
			return;
		}
		for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
			ElementSelection entry = (ElementSelection) it.next();
			if (entry.isBitSet(index)) {
				target.add(entry.getElementKey());
			}
		}
	}

	public Collection membersOf(ElementKey column) {
		ArrayList result = new ArrayList();
		collectMembers(column, result);
		return result;
	}

	/**
	 * Gives the member the link points to a selection row in the owner's column and returns the
	 * request that asks the member for the relation. The flag marks a row whose key access falls
	 * back to the access list; a silent request carries no source, so the member is not notified.
	 */
	public RelationWantsRequest createRequest(ElementLink link, String message, ElementKey relationKey, boolean flagged, boolean silent) {
		setSelection(link.getElementKey(), new ElementSelection(link, flagged));
		return new RelationWantsRequest(silent ? null : link.getOwnerKey(), link.getOwnerKey(),
				link.getElementKey(), message, link.getKey(), relationKey);
	}

	/**
	 * The member's own link back to the owner, opened with the owner's private key, becomes the
	 * secondary path of the member's row; the relation is then confirmed.
	 */
	public Message314 resolve(VersionedPrivateKey privateKey, ElementLink link) {
		ElementSelection entry = getEntry(link.getOwnerKey());
		try {
			setSelection(entry.getElementKey(), entry.withSecondaryPath(
					new KeyedValue(link.getKey(), link.decryptSharedKeys(privateKey))));
		} catch (KeyVersionException e) {
			throw new ApplicationRuntimeException(e);
		}
		return new Message314(link.getElementKey(), entry.getPrimaryElementKey(), link.getOwnerKey(),
				null, ERelationStatus.CONFIRMED);
	}

	@Override
	public ConnectionTable clone() {
		try {
			ConnectionTable result = (ConnectionTable) super.clone();
			result.elements = new ArrayList(this.elements);
			result.entries = new LinkedHashMap(this.entries);
			return result;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * Version byte 1, the packed column count, each column as a presence byte and its keyed
	 * value, then the packed entry count and the entries.
	 */
	public void toBytes(ByteBuffer target) {
		target.put((byte) 1);
		BinaryCodec.writePackedInt(this.elements.size(), target);
		for (Iterator it = this.elements.iterator(); it.hasNext();) {
			KeyedValue value = (KeyedValue) it.next();
			if (value == null) {
				target.put((byte) 0);
			} else {
				target.put((byte) 1);
				value.toBytes(target);
			}
		}
		BinaryCodec.writePackedInt(this.entries.size(), target);
		for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
			((ElementSelection) it.next()).toBytes(target);
		}
	}

	public static ConnectionTable read(ByteBuffer buffer) {
		byte version = buffer.get();
		assert version == 1;
		ConnectionTable result = new ConnectionTable();
		int count = BinaryCodec.readPackedInt(buffer);
		result.elements = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			result.elements.add(buffer.get() == 0 ? null : KeyedValue.fromBuffer(buffer));
		}
		count = BinaryCodec.readPackedInt(buffer);
		result.entries = new LinkedHashMap();
		for (int i = 0; i < count; i++) {
			ElementSelection entry = ElementSelection.fromBytes(buffer);
			result.entries.put(entry.getElementKey(), entry);
		}
		return result;
	}
}

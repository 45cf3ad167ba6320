package com.lanladex.obfuscated;

// The committed snapshot of a transaction (Transaction2.createSnapshot): kept by AbstractTransaction to replay, dispatch and persist it.

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Our own byte layout, the one KeyValueBlock reads: version 5, type, storage key, then every
 * element (the handled ones first, then the new ones) as key and serialized bytes, the deleted
 * keys, one stamp per handled element with its (empty) signature, and the version stamps of the
 * entries the transaction left alone as extras. A handled element that got no stamp from its
 * commit (its first version) holds its own version and stamp, with previous stamp -1.
 */
public class TransactionRecord {

	private short type;
	private ElementKey key;
	private Element2[] elements;
	private Element2[] newElements;
	private ElementStamp[] stamps;
	private ElementKey[] deletedKeys;
	private ElementLock[] locks;
	private boolean committed;

	public TransactionRecord(short type, ElementKey key, ArrayList newRecords, Element2[] records,
			ElementStamp[] results, ElementKey[] deletedKeys, Collection remainingRecords) {
		this.type = type;
		this.key = key;
		this.newElements = (Element2[]) newRecords.toArray(new Element2[newRecords.size()]);
		this.elements = records;
		this.stamps = new ElementStamp[records.length];
		for (int i = 0; i < records.length; i++) {
			this.stamps[i] = results != null && results[i] != null ? results[i]
					: new ElementStamp(records[i].getKey(), records[i].getVersion(), records[i].getStamp(), -1);
		}
		this.deletedKeys = deletedKeys;
		ArrayList locks = new ArrayList();
		for (Iterator iterator = remainingRecords.iterator(); iterator.hasNext();) {
			ElementCacheEntry entry = (ElementCacheEntry) iterator.next();
			if (!entry.isEmpty()) {
				try {
					locks.add(entry.getElement().toVersionStamp());
				} catch (Exception e) {
					// a deleted or failed entry has no version to hold
				}
			}
		}
		this.locks = (ElementLock[]) locks.toArray(new ElementLock[locks.size()]);
	}

	private TransactionRecord() {
	}

	public short getType() {
		return type;
	}

	public ElementKey getKey() {
		return key;
	}

	/** The elements the transaction worked on, as committed. */
	public Element2[] getElements() {
		return elements;
	}

	public Element2[] getArguments() {
		return elements;
	}

	/** The elements the transaction created, ordered by key. */
	public Element2[] getSortedElements() {
		Element2[] sorted = newElements.clone();
		Arrays.sort(sorted);
		return sorted;
	}

	/** The stamps of getElements, in the same order (previous stamp -1 where the commit gave none). */
	public ElementStamp[] getKeyedItems() {
		return stamps;
	}

	public boolean containsKey(ElementKey elementKey) {
		return collectKeys().contains(elementKey);
	}

	/** Every key the snapshot touches: handled, new and deleted. */
	public Set collectKeys() {
		Set keys = new HashSet();
		for (Element2 element : elements) {
			keys.add(element.getKey());
		}
		for (Element2 element : newElements) {
			keys.add(element.getKey());
		}
		keys.addAll(Arrays.asList(deletedKeys));
		return keys;
	}

	/** The server took the snapshot: it is not replayed any more. */
	public void commit() {
		committed = true;
	}

	public boolean isCommitted() {
		return committed;
	}

	/**
	 * Replays the snapshot on another cache: the handled elements are committed on their entries
	 * (checked against the versions found there), the new ones set, the deleted ones deleted; the
	 * result holds the first count handled elements as arguments and the new ones as write
	 * targets.
	 */
	public Transaction2 execute(AbstractTransaction transaction, TransactionalElementCache cache, int count)
			throws TransactionExecutionException {
		assert !committed;
		ArrayList touched = new ArrayList();
		try {
			ElementCacheEntry[] entries = new ElementCacheEntry[count];
			for (int i = 0; i < elements.length; i++) {
				ElementCacheEntry entry = cache.getOrCreateEntry(transaction, elements[i].getFullKey());
				entry.loadFromCache();
				entry.commitPending(elements[i]);
				touched.add(entry);
				if (i < count) {
					entries[i] = entry;
				}
			}
			for (Element2 element : newElements) {
				ElementCacheEntry entry = cache.getOrCreateEntry(transaction, element.getFullKey());
				entry.setPending(element);
				touched.add(entry);
			}
			for (ElementKey deleted : deletedKeys) {
				ElementCacheEntry entry = cache.peekEntry(new com.lanladex.common.domain.KeyKey(deleted));
				if (entry != null) {
					entry.delete();
					touched.add(entry);
				}
			}
			for (Iterator iterator = touched.iterator(); iterator.hasNext();) {
				((ElementCacheEntry) iterator.next()).commit();
			}
			Transaction2 result = new Transaction2(cache, transaction, entries, new java.util.HashMap(), null, null, null);
			for (Element2 element : newElements) {
				result.addElement(element);
			}
			return result;
		} catch (Exception e) {
			undo(touched);
			throw new TransactionExecutionException(e);
		}
	}

	private static void undo(ArrayList touched) {
		for (Iterator iterator = touched.iterator(); iterator.hasNext();) {
			((ElementCacheEntry) iterator.next()).undo();
		}
	}

	public void toBytes(ByteBuffer buf) {
		buf.put((byte) 5);
		buf.putShort(type);
		key.toBytes(buf);
		BinaryCodec.writePackedInt(elements.length + newElements.length, buf);
		writeElements(elements, buf);
		writeElements(newElements, buf);
		BinaryCodec.writePackedInt(deletedKeys.length, buf);
		for (ElementKey deleted : deletedKeys) {
			deleted.toBytes(buf);
		}
		BinaryCodec.writePackedInt(elements.length, buf);
		for (int i = 0; i < elements.length; i++) {
			stamps[i].toBytes(buf);
			// nothing is signed on the client
			buf.putInt(0);
		}
		buf.putInt(locks.length);
		for (ElementLock lock : locks) {
			lock.toBytes(buf);
		}
	}

	private static void writeElements(Element2[] list, ByteBuffer buf) {
		for (Element2 element : list) {
			element.getKey().toBytes(buf);
			int lengthPosition = buf.position();
			buf.putInt(0);
			element.toBytes(buf);
			buf.putInt(lengthPosition, buf.position() - lengthPosition - 4);
		}
	}

	public static TransactionRecord fromBytes(ByteBuffer buf) {
		KeyValueBlock block = KeyValueBlock.deserialize(buf);
		TransactionRecord record = new TransactionRecord();
		record.type = block.getType();
		record.key = block.getKey();
		ElementStamp[] stamps = block.getMetadata();
		byte[][] values = block.getValues();
		record.elements = new Element2[stamps.length];
		record.newElements = new Element2[values.length - stamps.length];
		record.stamps = new ElementStamp[stamps.length];
		for (int i = 0; i < values.length; i++) {
			Element2 element = (Element2) GeneralSerializer.INSTANCE.getLanladexSerializer()
					.deserialize(ByteBuffer.wrap(values[i]));
			if (i < stamps.length) {
				record.elements[i] = element;
				record.stamps[i] = stamps[i];
			} else {
				record.newElements[i - stamps.length] = element;
			}
		}
		record.deletedKeys = block.getPartitionKeys();
		record.locks = block.getExtras();
		return record;
	}
}

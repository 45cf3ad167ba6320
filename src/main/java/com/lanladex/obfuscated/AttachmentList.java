package com.lanladex.obfuscated;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The API items attached to an element, by key. Each key keeps the items set at the revisions
 * of the element's tracker; cleanUp keeps the newest one and those of revisions still pending, so
 * an item set by a change not yet confirmed is not lost.
 */
public class AttachmentList implements Cloneable {
	private LinkedHashMap attachments = new LinkedHashMap();

	public void put(String key, ApiItem item, long time) {
		TreeMap versions = (TreeMap) attachments.get(key);
		if (versions == null) {
			versions = new TreeMap();
			attachments.put(key, versions);
		}
		versions.put(Long.valueOf(time), item);
	}

	/**
	 * Drops every item that is neither the newest of its key nor set at one of the pending
	 * revisions; with no pending revisions only the newest items stay.
	 */
	public void cleanUp(long[] pendingIds) {
		for (Iterator keys = attachments.values().iterator(); keys.hasNext();) {
			TreeMap versions = (TreeMap) keys.next();
			Long newest = (Long) versions.lastKey();
			for (Iterator times = versions.keySet().iterator(); times.hasNext();) {
				Long time = (Long) times.next();
				if (!time.equals(newest) && !isPending(pendingIds, time.longValue())) {
					times.remove();
				}
			}
		}
	}

	private static boolean isPending(long[] pendingIds, long time) {
		if (pendingIds != null) {
			for (int i = 0; i < pendingIds.length; i++) {
				if (pendingIds[i] == time) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public AttachmentList clone() {
		AttachmentList copy = new AttachmentList();
		for (Iterator it = attachments.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			copy.attachments.put(entry.getKey(), ((TreeMap) entry.getValue()).clone());
		}
		return copy;
	}

	/**
	 * The key count, then per key its name, its item count and each item's time and value.
	 */
	public void toBytes(ByteBuffer buffer) {
		BinaryCodec.writePackedInt(attachments.size(), buffer);
		for (Iterator it = attachments.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			BinaryCodec.writeUtf8String((String) entry.getKey(), buffer);
			TreeMap versions = (TreeMap) entry.getValue();
			BinaryCodec.writePackedInt(versions.size(), buffer);
			for (Iterator times = versions.entrySet().iterator(); times.hasNext();) {
				Map.Entry version = (Map.Entry) times.next();
				BinaryCodec.writeLong(((Long) version.getKey()).longValue(), buffer);
				BinaryCodec.writeUtf8String(((ApiItem) version.getValue()).getValue(), buffer);
			}
		}
	}

	public static AttachmentList fromBuffer(ByteBuffer buffer) {
		AttachmentList list = new AttachmentList();
		int keyCount = BinaryCodec.readPackedInt(buffer);
		for (int i = 0; i < keyCount; i++) {
			String key = BinaryCodec.readUtf8String(buffer);
			int count = BinaryCodec.readPackedInt(buffer);
			for (int j = 0; j < count; j++) {
				long time = BinaryCodec.readLong(buffer);
				list.put(key, new ApiItem(BinaryCodec.readUtf8String(buffer)), time);
			}
		}
		return list;
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Element type 27, written for ElementResolver (which creates it under a folder),
 * ChangeAccessOperation (items deleted into it and restored from it) and DeleteKeysOperation
 * (items removed from it for good, with the bytes their files held): the trash of a folder. It
 * keeps the key of every item in it, listed as its children, with the key of the folder the item was deleted from, and the
 * bytes its files hold. Its field layout is our own, in the style of FavoritesFolder.
 */
public class RecycleBin extends FolderNode {

	/** The path name of the trash, which AbstractElementItem falls back to. */
	public static final SafeFileName trashId = SafeFileName.fromString("Trash"); //$NON-NLS-1$

	private ArrayList<ElementKey> itemKeys = new ArrayList<ElementKey>();

	/** The folder each item of itemKeys was deleted from, at the same index. */
	private ArrayList<ElementKey> sourceKeys = new ArrayList<ElementKey>();

	private long size;

	public RecycleBin(FolderNode folder, ElementBranch transaction) {
		super(keyForTag((byte) 27), folder, transaction, trashId, ServerClock.currentServerMillis(), false);
	}

	public RecycleBin() {
		super();
	}

	@Override
	public short getType() {
		return 27;
	}

	/**
	 * An item was deleted from the given folder into the trash; an item already in it is not
	 * added twice.
	 */
	public void onItemUpdated(BaseElement element, FolderNode broker) {
		if (!itemKeys.contains(element.getKey())) {
			itemKeys.add(element.getKey());
			sourceKeys.add(broker.getKey());
			// listed as the trash's children (RecycleBinItem, ClearTrashAction)
			getKeySet().addKey(element.getKey());
			size += sizeOf(element);
		}
	}

	/**
	 * The item went back to its folder.
	 */
	public void onItemRestored(BaseElement element) {
		if (remove(element.getKey())) {
			size -= sizeOf(element);
		}
	}

	/**
	 * Removes an item for good; freedSize is what its files held.
	 */
	public void removeElement(ElementKey key, long freedSize) {
		remove(key);
		size = Math.max(0L, size - freedSize);
	}

	/**
	 * Removes the given items for good; freedSize is what their files held together.
	 */
	public void removeElements(ElementKey[] keys, long freedSize) {
		for (ElementKey key : keys) {
			remove(key);
		}
		size = Math.max(0L, size - freedSize);
	}

	public ElementKey[] getItemKeys() {
		return itemKeys.toArray(new ElementKey[itemKeys.size()]);
	}

	/**
	 * The folder the item was deleted from, or null when it is not in the trash.
	 */
	public ElementKey getSourceKey(ElementKey key) {
		int index = itemKeys.indexOf(key);
		return index < 0 ? null : sourceKeys.get(index);
	}

	public long getSize() {
		return size;
	}

	private boolean remove(ElementKey key) {
		int index = itemKeys.indexOf(key);
		if (index < 0) {
			return false;
		}
		itemKeys.remove(index);
		sourceKeys.remove(index);
		getKeySet().removeKey(key);
		return true;
	}

	private static long sizeOf(BaseElement element) {
		return element instanceof FileElement ? ((FileElement) element).getSize() : 0L;
	}

	@Override
	public RecycleBin clone() {
		RecycleBin instance = (RecycleBin) super.clone();
		// The lists are copied so the copy does not share mutable state with the original.
		instance.itemKeys = new ArrayList<ElementKey>(this.itemKeys);
		instance.sourceKeys = new ArrayList<ElementKey>(this.sourceKeys);
		return instance;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int version = super.readBody(in);
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(in);
			int field = in.getInt();
			int position = in.position();
			switch (field) {
			case 1177246631:
				itemKeys = readKeys(in);
				break;
			case -1111718737:
				sourceKeys = readKeys(in);
				break;
			case 3530753:
				size = in.getLong();
				break;
			default:
				addEntry(in, length, field, version);
				break;
			}
			checkReadLength(in, position, length, field);
		}
		return version + 1;
	}

	@Override
	public int parseExtra(ByteBuffer out, ByteBuffer mask) {
		int version = super.parseExtra(out, mask);
		byte count = 0;
		int dataHolderPosition = reserveByte(out);
		int masksHolderPosition = reserveFieldCount(mask);

		count++;
		int position = reserveLength(out, 1177246631);
		writeKeys(itemKeys, out);
		patchLength(out, position);

		count++;
		position = reserveLength(out, -1111718737);
		writeKeys(sourceKeys, out);
		patchLength(out, position);

		count++;
		position = reserveLength(out, 3530753);
		out.putLong(size);
		patchLength(out, position);

		writeEntries(out, count, dataHolderPosition, version);
		writeField(mask, (byte) 0, masksHolderPosition, version);
		return version + 1;
	}

	private static ArrayList<ElementKey> readKeys(ByteBuffer in) {
		int n = BinaryCodec.readPackedInt(in);
		ArrayList<ElementKey> keys = new ArrayList<ElementKey>(n);
		for (int i = 0; i < n; i++) {
			keys.add(ElementKey.createFromData(in));
		}
		return keys;
	}

	private static void writeKeys(ArrayList<ElementKey> keys, ByteBuffer out) {
		BinaryCodec.writePackedInt(keys.size(), out);
		for (ElementKey key : keys) {
			key.toBytes(out);
		}
	}
}

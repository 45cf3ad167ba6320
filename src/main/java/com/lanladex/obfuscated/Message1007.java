/*
 * Keeps an array of AccessEntry items with a parallel array of levels, and serializes both plus a
 * factor as tagged fields. Levels are rebuilt from item expiries whenever the two arrays differ in
 * length. Rebuilt levels strictly increase, so findLevel and findItemAbove can scan them in order.
 * remove, add, extractBelow and trimToLimit first align levels, then cut or append both arrays at
 * the same index. trimToLimit drops entries at random indices until at most nine remain.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Message1007 extends SerializableMessage {
	private AccessEntry[] items;
	private long[] levels;
	private int factor;
	

	/**
	 * Starts empty with factor 6. The no-argument constructor leaves every field at its default
	 * for readBody to fill.
	 */
	public Message1007(boolean bodyOnly) {
		this.items = new AccessEntry[0];
		this.levels = new long[0];
		this.factor = 6;
	}

	public boolean contains(AccessEntry item) {
		return ArrayUtils.contains(items, item);
	}

	/**
	 * Returns the largest level that is not above itemLevel, scanning until the first larger one,
	 * or viewLevel if none qualifies. With levels [11,20,21], itemLevel 20 gives 20 and itemLevel
	 * 5 gives viewLevel.
	 */
	public long findLevel(long viewLevel, long itemLevel) {
		long[] levels2 = ensureLevels(levels, viewLevel);
		long upperBound = viewLevel;
		for (int i = 0; i < levels2.length; i++) {
			if (itemLevel >= levels2[i]) upperBound = levels2[i];
			else break;
		}
		return upperBound;
	}

	public void addKeysTo(Set keys) {
		for (AccessEntry i : items) {
			keys.add(i.getPrincipal());
		}
	}

	/**
	 * Returns the first item whose level exceeds currentLevel. With levels [11,20,21] and
	 * currentLevel 20, that is the item at index 2.
	 */
	public AccessEntry findItemAbove(long viewLevel, long currentLevel) {
		long[] levels2 = ensureLevels(levels, viewLevel);
		for (int i = 0; i < levels2.length; i++) {
			if (currentLevel < levels2[i]) {
				return items[i];
			}
		}
		return null;
	}

	/**
	 * Removes, rather than inserts, every entry whose principal equals a DataNode in the list.
	 */
	public void insertAll(ArrayList list, long now) {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			DataNode md = (DataNode) iter.next();
			remove(md, now);
		}
	}

	public long[] getLevels(long now) {
		return ensureLevels(levels, now);

	}

	private long[] ensureLevels(long[] previous, long now) {
		long[] levelz = previous;
		if (levelz == null || levelz.length != items.length) {
			// reconstruct
			levelz = null;
		}

		// Each level is the item's expiry, raised to at least one more than the previous level,
		// starting from now+1. With now 10 and expiries [5,20,15], levels become [11,20,21].
		if (levelz == null) {
			long current = now + 1;
			levelz = new long[items.length];
			for (int i = 0; i < items.length; i++) {
				levelz[i] = Math.max(current, items[i].getExpiry());
				current = levelz[i] + 1;
			}
			return levelz;
		}
		else
			return levelz;

	}

	public void remove(DataNode md, long now) {
		this.levels = ensureLevels(this.levels, now);
		for (int i = 0; i < items.length; i++) {
			if (items[i].getPrincipal().equals(md)) {
				items = ArrayUtils.removeAt(items, i,
						new AccessEntry[items.length - 1]);
				levels = ArrayUtils.removeAt(levels, i);
				// Steps back after removing so that the element shifted into slot i is also
				// checked.
				i--;

			}
		}
	}

	public boolean hasItems() {
		if (items.length > 0)
			return true;
		else
			return false;
	}

	public AccessEntry getLast() {
		// Requires at least one item.
		return items[items.length-1];
	}

	public AccessEntry[] getItems() {
		return items;
	}


	/**
	 * The given level is appended unchanged, so keeping levels increasing is the caller's duty.
	 */
	public void add(AccessEntry item, long now, long level) {
		this.levels = ensureLevels(levels, now);

		items = ArrayUtils.append(items, item,
				new AccessEntry[items.length + 1]);
		levels = ArrayUtils.append(levels, level);

	}

	public ArrayList<AccessEntry> extractBelow(long now, long[] middleKeys) {
		// Long.MAX_VALUE is added as a last bound, so the loop always has a bound above any level.
		middleKeys = ArrayUtils.append(middleKeys, Long.MAX_VALUE);

		this.levels = ensureLevels(levels, now);

		int i = 0, k = 0;
		ArrayList targetItems = new ArrayList();
		// Keeps at most one item per bound and extracts the rest. With levels [11,20,21,30] and
		// keys [15,25], levels 11 and 21 are extracted and 20 and 30 stay.
		while (i < items.length && k < middleKeys.length) {
			if (levels[i] < middleKeys[k]) {
				targetItems.add(items[i]);
				items = ArrayUtils
				.removeAt(items, i, new AccessEntry[items.length - 1]);
				levels = ArrayUtils.removeAt(levels, i);
			}
			else {
				k++;
				if (k < middleKeys.length && levels[i] < middleKeys[k]) i++;
			}
		}
		// Once the bounds run out, every remaining item is extracted.
		while (i < levels.length) {
			targetItems.add(items[i]);
			items = ArrayUtils
			.removeAt(items, i, new AccessEntry[items.length - 1]);
			levels = ArrayUtils
			.removeAt(levels, i);
		}

		assert items.length <= middleKeys.length;
		return targetItems;
	}

	public Collection<AccessEntry> trimToLimit(long now) {
		this.levels = ensureLevels(levels, now);
		ArrayList removed = new ArrayList();
		// we are too long
		while (items.length > 9) {
			int i = randomLevel();
			removed.add(items[i]);
			items = ArrayUtils.removeAt(items, i,
					new AccessEntry[items.length - 1]);
			levels = ArrayUtils.removeAt(levels, i);
		}
		return removed;
	}

	private int randomLevel() {
		Random rnd = Utils.RANDOM;
		// Each call raises factor, lowering skip and making a higher index more likely. The first
		// call makes factor 7, skip about 0.723, and returns index 7 with probability about 0.277.
		double skip = Math.pow((1 / ((double) ++factor)), 1/(double)6);
		for (int i = 0; i < 6; i++) {
			if (rnd.nextDouble() > skip)
				return 6 - i - 1 + 2;
		}

		// Draws again when all six tests pass; factor has already grown by then.
		return randomLevel();
	}

	@Override
	public short getType() {
		return 1007;
	}

	public Message1007() {}

	@Override
	public int readBody(ByteBuffer buf) {
		int previousLength = super.readBody(buf);
		
		// Reads a count byte, then for each field a length, an int tag and a body. Unknown tags go
		// to addEntry, and checkReadLength checks how much each field consumed.
		int fields = buf.get();
		for (int i = 0; i < fields; i++) {
			int length = BinaryCodec.readEncodedShort(buf);
			int field = buf.getInt();
			int oldPos = buf.position();
			switch (field) {
			case -2039598802:
				int componentlen = checkedLength(BinaryCodec.readPackedInt(buf), buf);
				this.levels = new long[componentlen];
				for (int j = 0; j < componentlen; j++) {
					long field3item =  BinaryCodec.readLong(buf);					
					levels[j] = field3item;
				}
			break;
			case 102977465:
				componentlen = checkedLength(BinaryCodec.readPackedInt(buf), buf);
				this.items = new AccessEntry[componentlen];
				for (int j = 0; j < componentlen; j++) {
					AccessEntry field2item =  AccessEntry.fromBytes(buf);					
					items[j] = field2item;
				}
			break;
			case 707517898:
			factor = BinaryCodec.readIntPlain(buf) ;
			break;
			default:
				addEntry(buf, length, field, previousLength);
			}
			checkReadLength(buf, oldPos, length, field);			
		}
		return previousLength+1;
	}

	// Each element takes at least one byte, so the count cannot exceed what is left.
	private static int checkedLength(int length, ByteBuffer buf) {
		if (length < 0 || length > buf.remaining())
			throw new BufferUnderflowException();
		return length;
	}

	@Override
	public int writeBody(ByteBuffer buf) {

		// Writes factor first, then items and levels when they are non-null; readBody dispatches
		// on the same tags, so field order does not matter. The count byte is patched afterward.
		int previousLength = super.writeBody(buf);
		
		byte entries = 0;
		int entryCountPos = reserveByte(buf);
		entries++;

		
		int factorLengthPos = reserveLength(buf, 707517898);
		BinaryCodec.writeInt(factor, buf);
			patchLength(buf, factorLengthPos);
		if (this.items != null) {
			entries++;
			int itemsLengthPos = reserveLength(buf, 102977465);
			BinaryCodec.writePackedInt(this.items.length, buf);
			for (AccessEntry field2item : this.items)
				field2item.toBytes(buf);			
			patchLength(buf, itemsLengthPos);
		}
		if (this.levels != null) {
			entries++;
			int levelsLengthPos = reserveLength(buf, -2039598802);
			BinaryCodec.writePackedInt(this.levels.length, buf);
			for (long field3item : this.levels)
				BinaryCodec.writeLong(field3item, buf);			
			patchLength(buf, levelsLengthPos);
		}

		writeEntries(buf, entries, entryCountPos, previousLength);
		return previousLength + 1;
	}



}

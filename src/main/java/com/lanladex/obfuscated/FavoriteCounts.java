package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import gnu.trove.TLongByteHashMap;

import java.nio.ByteBuffer;

/**
 * Holds number of "Add to Favorites" requests, for each element key. If value for
 * some key is positive, element is in default 'Favorites' group.
 * 
 *  Limitation: max favorite counter value is 100. Normally it should never get
 *  this high.
 */
public class FavoriteCounts implements Cloneable {	
	public FavoriteCounts() {
		counts = new TLongByteHashMap();		
	}
	
	public FavoriteCounts(ByteBuffer buffer) {
		// Only version 1 is understood; the assert is the only check.
		byte version = buffer.get();
		assert version == 1;
		
		int count = BinaryCodec.readPackedInt(buffer);
		
		counts = new TLongByteHashMap(count);
		
		for (int i = 0; i < count; ++i) {
			// Only keys are stored, so every count comes back as 1 after reload; two adds and one
			// reload mean a single remove clears it.
			counts.put(buffer.getLong(), (byte) 1);
		}		
	}
	
	private FavoriteCounts(TLongByteHashMap counts) {
		this.counts = counts;
	}
	
	/**
	 * Returns true if given element is in 'Favorites'.
	 */
	public boolean isFavorite(ElementKey key) {
		return counts.contains(key.toLong());
	}
	
	/**
	 * Adds given element to 'Favorites', and returns true.
	 * If element was already favorite, nothing happens and false is returned.
	 * In both cases, counter is incremented.
	 * Throws TransactionExecutionException if counter reaches 100.
	 *   
	 */
	public boolean addFavorite(ElementKey key) throws TransactionExecutionException {
		long longKey = key.toLong();
		// An absent key reads as 0 here, so it counts as not favorite.
		byte count = counts.get(longKey);
		
		if (count > 0) {
			// A count of 100 rejects further adds, keeping the value within a byte.
			if (count > 99) {
				throw new TransactionExecutionException("Cannot favorite the same item more than 100 times");
			}
			// element was already there
			counts.adjustValue(longKey, (byte) 1);
			return false;
		} else {
			counts.put(longKey, (byte) 1);
			return true;
		}
	}
	
	/**
	 * Removes given element from 'Favorites', and returns true.
	 * If it was not in favorites, nothing happens and returns false.
	 * If other processes also added it to 'Favorites', counter is decremented.
	 *  
	 */
	public boolean removeFavorite(ElementKey key) {
		long longKey = key.toLong();
		// The remove happens only at exactly 1; an absent key is adjusted down to a non-positive
		// entry and false is returned.
		if (counts.get(longKey) == 1) {			
			counts.remove(longKey);			
			return true;
		} else {
			// element will still remain in favorites
			counts.adjustValue(longKey, (byte) -1);
			return false;
		}
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);		
		BinaryCodec.writePackedInt(counts.size(), buffer);
		
		// Writes each key as a long, matching the reading constructor; counts are not written.
		counts.forEachKey(new LongBufferWriter(this, buffer));		
	}

	public static FavoriteCounts fromBytes(ByteBuffer buffer) {
		return new FavoriteCounts(buffer);
	}
	
	@Override
	public FavoriteCounts clone() {
		// Clones the map so that changes to the copy do not touch this instance.
		return new FavoriteCounts((TLongByteHashMap) counts.clone());
	}

	private TLongByteHashMap counts;	
}

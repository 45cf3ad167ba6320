/*
 * Keeps a device's storage usage as two counters, a quota and a list of StoragePurchase entries,
 * and encodes them as a tagged binary body. writeBody reserves a field-count byte and then writes
 * tagged, length-prefixed fields. readBody walks the same layout, so the tag constants in the two
 * methods must stay paired. fromAbstract turns a generic Holder into an Attributes, building a new
 * one from a UserQuota when needed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Attributes extends Holder implements Cloneable {

	private ArrayList purchases;
	private long usedSpaceFree;
	private long usedSpacePaid;
	private long quota;

	/**
	 * Copies the usage counters and purchase entries from the quota. The quota field stays 0 until
	 * readBody sets it.
	 */
	public Attributes(UserQuota quota) {
		this.usedSpaceFree = quota.getContentUse();
		this.usedSpacePaid = quota.getListUse();
		this.purchases = quota.copyEntries();
	}
	
	public Attributes(boolean free) { 
		this.purchases = new ArrayList();
		this.usedSpacePaid = 0l;
		this.usedSpaceFree = 0l;
	}

	/**
	 * @return the purchases
	 */
	@Override
	public List entries() {
		return purchases;
	}

	/**
	 * 
	 * @return the bytes used for this object
	 */
	public long getUsedSpace() {
		return usedSpaceFree + usedSpacePaid;
	}


	@Override
	public void addSize(long amount, boolean free) {
		// After adding, each counter is clamped at zero. Negative amounts release space, so 10
		// plus -25 leaves 0, not -15.
		if (free) {
			usedSpacePaid += amount;
			usedSpacePaid = Math.max(0, usedSpacePaid);
		} else {
			usedSpaceFree += amount;
			usedSpaceFree = Math.max(0, usedSpaceFree);
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Returns the argument itself when it is already an Attributes. Any other Holder is cast to
	 * UserQuota, so a different subtype throws ClassCastException.
	 */
	public static Attributes fromAbstract(Holder uq) {
		if(uq instanceof Attributes) 
			return (Attributes) uq;
		UserQuota userQuota30 = (UserQuota) uq;
		return new Attributes(userQuota30);
	}

	@Override
	public short getType() {
		return 324;
	}

	@Override
	public String toString() {
		return "DeviceQuota, used: " + getUsedSpace() + ", purchases: " + purchases;
	}

	public Attributes() {
		super();
	}

	@Override
	public int readBody(ByteBuffer b) {
		int headerLength = super.readBody(b);
		// Each field read below has an encoded-short length, an int tag and then its content.
		// checkReadLength gets the start position, the length and the tag after each field.
		byte fields = b.get();
		for(byte i=0;i<fields;i++) {
			int delta = BinaryCodec.readEncodedShort(b);
			int type = b.getInt();
			int chunkStart = b.position();
			switch(type) {
			case 822557864:
				usedSpaceFree = BinaryCodec.readLong(b);
				break;
			case -1233350749:
				usedSpacePaid = BinaryCodec.readLong(b);
				break;
			case 109270:
				quota = BinaryCodec.readLong(b);
				break;
			case -1791517806: 
				int entryCount30 = BinaryCodec.readPackedInt(b);
				purchases = new ArrayList();
				for(int q=0;q<entryCount30;q++)
					purchases.add((StoragePurchase) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(b));
				break;
			// Tags not matched here go to addEntry with their length and the header length instead
			// of being decoded by this class.
			default:
				addEntry(b, delta, type, headerLength);
				break;
			}
			checkReadLength(b, chunkStart, delta, type);
		}
		return headerLength+1;
	}

	@Override
	public int writeBody(ByteBuffer b) {
		int headerSize = super.writeBody(b);
		byte trackedFields = 0;
		
		int startPos36 = reserveByte(b);
		trackedFields++;
		int startPos = reserveLength(b, 822557864);
		BinaryCodec.writeLong(usedSpaceFree, b);
		patchLength(b, startPos);
		trackedFields++;
		startPos = reserveLength(b, -1233350749);
		BinaryCodec.writeLong(usedSpacePaid, b);
		patchLength(b, startPos);
		trackedFields++;
		startPos = reserveLength(b, 109270);
		BinaryCodec.writeLong(quota, b);
		patchLength(b, startPos);
		// A null list, as left by the no-argument constructor, omits this field, so the count
		// stays at three.
		if (purchases != null) {
			trackedFields++;
			startPos = reserveLength(b, -1791517806);
			int c = purchases.size();
			BinaryCodec.writePackedInt(c, b);
			for (Iterator iter30 = purchases.iterator(); iter30.hasNext();) {
				StoragePurchase el = (StoragePurchase) iter30.next();
				el.toBytes(b);
				c--;
			}
			assert(c == 0);
			patchLength(b, startPos);
		}
		// The number of fields written here and the position of the reserved count byte are passed
		// on to writeEntries.
		writeEntries(b, trackedFields, startPos36, headerSize);
		return headerSize+1;
	}


}

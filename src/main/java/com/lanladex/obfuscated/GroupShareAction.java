/*
 * Group share record read from a versioned buffer. Version 5 holds the rights and the group's
 * change event, and version 6 adds a timestamp. A share counts as public when the event's key is a
 * public group and the event is fully confirmed. Public shares put themselves in the result array
 * and report type 2000; other shares are indexed by ElementId and report type -1. accept decides
 * which owners see the share, and public groups use a four-week window.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class GroupShareAction extends DataRecord2 {
	private int rights;
	private long timestamp;
    private ChangeEvent groupRecord;

    public GroupShareAction(ByteBuffer buffer) {
    	final byte v = buffer.get();
    	// Only versions 5 and 6 are expected; this check runs only with assertions on.
    	assert (v == 5 || v == 6);
        rights = buffer.getInt();
        groupRecord = (ChangeEvent)SerializableMessage.deserialize(buffer);
        if (v == 6)
        	timestamp = buffer.getLong();
    }
    
    public boolean isPublicGroup() {    	
    	final ElementKey id = groupRecord.findKeyOfType();
    	// A missing key or a non-public group gives false without checking confirmation.
    	return id != null && id.isPublicGroup() ? groupRecord.isFullyConfirmed() : false;
    }

	public int getCount() {
		return isPublicGroup() ? 1 : 0;
	}
	
	/**
	 * Returns the next free position: pos+1 after storing a public share, otherwise pos unchanged,
	 * which matches what getCount reports.
	 */
	protected int writeTo(DataRecord2[] result, HashMap index, int pos) {
		if (isPublicGroup()) {
			result[pos] = this;
            pos++;
		} else if (index != null) {
			index.put(new ElementId(groupRecord), groupRecord);
		}
		return pos;
	}

	public ElementKey getOwner() {
		return groupRecord.getOtherKey(getGroupKey());
	}

	public ElementKey getGroupKey () {
		return groupRecord.findKeyOfType();
	}
	
    public ElementKey[] getOwnerKeys() {
		return new ElementKey[] {getOwner()};
	}
    
	public int getSize() {
		return this.rights;
	}

	public short getType() {
		return isPublicGroup() ? (short) 2000 : -1;
	}

	public void toBytes(ByteBuffer buffer) {
		// Version 5 is written when the timestamp is zero, and the long is appended only for a
		// positive timestamp, mirroring the constructor.
		buffer.put(timestamp == 0 ? (byte)5 : (byte)6);
		buffer.putInt(this.rights);
		groupRecord.toBytes(buffer);
		if (timestamp > 0)
			buffer.putLong(timestamp);
	}

	public ElementKey[] getKeys() {
		return getOwnerKeys();
	}

	public ElementKey getTarget() {
		return getOwner();
	}

	public boolean accept(ElementKeyAccess target) {
		if (isPublicGroup()) {
			if (target.getOwnerKey().equals(getOwner()))
				return false;
			// Other owners are accepted within the last 28 days of server time, 4*7*24*60*60*1000
			// = 2,419,200,000 ms; the 4L keeps this in long arithmetic, since the value exceeds
			// the int maximum of 2,147,483,647.
			return this.timestamp > 0 && this.timestamp > ServerClock.currentServerMillis() - 4L * 7 * 24 * 60 * 60 * 1000;	// 4 weeks
		}
		// Non-public shares are accepted only for owners whose key appears in the event, and only
		// when a timestamp is set.
		return this.groupRecord.hasKey(target.getOwnerKey()) && this.timestamp > 0;
	}

	public boolean equals(Object obj) {
		if (obj instanceof GroupShareAction) {
			GroupShareAction other = (GroupShareAction)obj;
			// Equality and hashCode depend only on the group event, not on rights or timestamp.
			return groupRecord.equals(other.groupRecord);
		}
		return false;
	}

	public int hashCode() {
		return this.groupRecord.hashCode();
	}
	
	public String toString() {
		String result;
		try {
			if (AppContext.isInitialized()) {
				Element2 owner = AppContext.getSession().getTransactionalCache().getByKeys(getOwner(), getOwner());
				Element2 group = AppContext.getSession().getTransactionalCache().getByKeys(getOwner(), getGroupKey());
				result = "group owner = " + owner+", group name = "+group;
			}
			else {
				result = "Action["+this.groupRecord+", " + this.rights+"]";
			}
		} catch (ElementException e) {
			// If the lookup fails, the result is an empty string.
			result = "";
		}
		return result;
	}

	public ElementKey getSource() {
		return getOwner();
	}
}

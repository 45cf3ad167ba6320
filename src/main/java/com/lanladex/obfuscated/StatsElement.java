/*
 * An element whose body holds one StatsData record and which is always unlocked with
 * CipherKey.defaultKey, whatever key the caller passes. The public constructor builds fresh stats
 * and marks their header modified; the no-argument constructor leaves stats null until readBody
 * fills it. readBody and parseExtra mirror each other: a count byte, then entries each prefixed by
 * an encoded length and an int id, where one id carries the StatsData and any other is kept
 * through addEntry. parseExtra writes the stats entry only when stats is set, then fills the
 * reserved count and length slots.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;

public class StatsElement extends Element2 {
	
	private StatsData stats;

	public StatsElement(BaseElement headerData) {
				
		super(headerData,CipherKey.defaultKey,keyForTag((byte) 22));
		this.stats = new StatsData();
		stats.getHeader().setModified();
	}
	
	@Override
	public void tryUnlock(CipherKey key) {
		// always uses the default key
		try {
			// A decryption failure becomes an unchecked ApplicationRuntimeException, because this
			// override declares no checked exceptions.
			super.tryUnlock(CipherKey.defaultKey);
		} catch (ElementUndecryptableException e) {
			throw new ApplicationRuntimeException(e);
		}
	}
	
	@Override
	public void unlockIn(EntryStore store) {
		// The argument is ignored because tryUnlock always applies the default key, so null is
		// safe to pass.
		tryUnlock(null);
	}
	
	@Override
	public void copyAccessFrom(Element2 newElement) {
		// The assertion is checked only when assertions are enabled; the header is copied from
		// this element into newElement before the superclass copy runs.
		assert newElement.getKey().equals(id());
		
		((BaseElement)newElement).updateHeader(this);
		super.copyAccessFrom(newElement);
	}
	
	public StatsData getStats() {
		return stats;
	}
	
	@Override
	public StatsElement clone() {
		StatsElement clone = (StatsElement) super.clone();
		// Replaces the copied reference with a copy of stats, so the clone and the original do not
		// share one StatsData object.
		clone.stats = stats.clone();
		return clone;
	}
	
	@Override
	public short getType() {
		return 1502; 
	}
	
	@Override
	public ElementEvent createEvent()  {	
		try {
			// getEntryByKey does not declare the exception; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			return new ElementEvent(getEntryStore().getEntryByKey(new KeyKey(getOwnerKey())), this, EEventType.STATS_UPDATE);
		} catch (ElementException e) {
			// A failed owner lookup yields no event, so callers receive null.
			return null;
		}
	}
	
	@Override
	public String toString() {
		return super.toString() +", "+ getStats();
	}

	public StatsElement() {}

	@Override
	public int readBody(ByteBuffer buf) {
		int startPos = super.readBody(buf);
		// The count is a signed byte, so a stored count above 127 reads as negative and the loop
		// runs zero times.
		byte numEntries = buf.get();

		for (int i = 0; i < numEntries; i++) {

			int length = BinaryCodec.readEncodedShort(buf);
			int fieldId = buf.getInt();

			int pos = buf.position();

			switch (fieldId) {

				case 109757599: {
					stats = StatsData.fromBuffer(buf);
					break;
				}

				default: {
					addEntry(buf, length, fieldId,startPos);
					break;
				}
			}

			// Each entry is checked against the length it declared, measured from pos, whichever
			// case read it.
			checkReadLength(buf, pos, length, fieldId);
		}

		return startPos + 1;
	}

	@Override
	public int parseExtra(ByteBuffer buf,ByteBuffer extBuf) {

		int startPos = super.parseExtra(buf,extBuf);
		byte numEntries = 0;

		int countPos = reserveByte(buf);
		int extCountPos = reserveFieldCount(extBuf);

		if(stats != null) {

			numEntries++;
			int pos = reserveLength(buf,109757599);
			stats.toBytes(buf);
			patchLength(buf, pos);
		}
		
		writeEntries(buf, numEntries, countPos,startPos);
		// The extension buffer always gets a field count of 0 in its reserved slot.
		writeField(extBuf, (byte)0, extCountPos, startPos);
		
		return startPos+1;
	}		
}

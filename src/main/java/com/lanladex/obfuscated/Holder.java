package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.List;

/**
 * Every entry returned by entries() must be a StoragePurchase, or the casts in the helpers below
 * fail.
 */
public abstract class Holder extends SerializableMessage{

	public abstract List entries();
	
	public abstract void addSize(long d, boolean valid);
	
	
	public abstract boolean isValid();
	
	/**
	 * Returns the latest expiry among all entries, or 0 when there are none.
	 */
	public long maxExpiry() {
		long result = 0;
		for (Iterator it=entries().iterator(); it.hasNext();) {
			StoragePurchase entry = (StoragePurchase)it.next();
			result = Math.max(entry.getExpiryTime(), result);
		}
		return result;
	}

	/**
	 * Returns the first entry whose promo code exactly matches the trial code, or null.
	 */
	public StoragePurchase findTrialFeature() {
		for (Iterator it=entries().iterator(); it.hasNext();) {
			StoragePurchase entry = (StoragePurchase)it.next();
			if ("30-DAYS-PRO-FEATURE-TRIAL".equals(entry.getPromoCode())) {
				return entry;
			}
		}
		
		return null;
	}

	

}

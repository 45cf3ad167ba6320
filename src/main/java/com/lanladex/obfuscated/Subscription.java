/*
 * Value object linking an optional source key to a required target key with a subscription type.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.notifications.data.ESubscriptionType;

public class Subscription {
	
	public Subscription(ElementKey sourceKey, ElementKey targetKey, ESubscriptionType type) {
		super();
		assert targetKey != null;
		assert type != null;
		this.targetKey = targetKey;
		this.sourceKey = sourceKey;
		this.type = type;
	}
	
	public ElementKey targetKey;

	public ElementKey sourceKey;
	
	public ESubscriptionType type;
	
	/**
	 * Equality and hash use only target key and type; two subscriptions differing only in source
	 * are equal. Changing these public fields while stored in a hashed collection breaks lookups.
	 */
	@Override
	public int hashCode() {
		return targetKey.hashCode() ^ type.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		Subscription s = (Subscription) other;
		if (s.targetKey.equals(this.targetKey) && s.type == this.type) {
			return true;
		}
		return false;
	}
}

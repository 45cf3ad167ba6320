package com.lanladex.obfuscated;

import javax.management.openmbean.CompositeData;

/**
 * Class name plus identity hash, printed in the same form as Object.toString, for example
 * "Foo@1a2b".
 */
public class LockIdentity {

	private String className;
	private int identityHash;

	public LockIdentity(String className, int identityHash) {
		if (className == null) {
			throw new NullPointerException("Parameter className cannot be null");
		}
		this.className = className;
		this.identityHash = identityHash;
	}
	
	public String toString() {
		return className + '@' + Integer.toHexString(identityHash);
	}

	/**
	 * Reads the "className" and "identityHashCode" items; a missing hash fails on unboxing, and a
	 * missing name fails in the constructor.
	 */
	public static LockIdentity fromCompositeData(CompositeData compositeData) {
		if (compositeData == null) {
			return null;
		} else {
			return new LockIdentity(
					(String) compositeData.get("className"), 
					(Integer) compositeData.get("identityHashCode"));
		}
		
	}
	
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * The contract a user's account runs under: the key of the contract's element (its name is the
 * contract id) and the quota the account reply brings, whose purchases carry the contract's
 * expiry (Holder.maxExpiry).
 */
public class UserVersion {

	private final KeyKey fullKey;
	private final Holder holder;

	public UserVersion(KeyKey fullKey, Holder holder) {
		this.fullKey = fullKey;
		this.holder = holder;
	}

	public KeyKey getFullKey() {
		return fullKey;
	}

	public Holder getHolder() {
		return holder;
	}
}

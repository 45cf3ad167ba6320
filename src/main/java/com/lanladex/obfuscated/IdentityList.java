package com.lanladex.obfuscated;

/**
 * An account's identities (its mail addresses and other contacts) with one of them selected.
 */
public class IdentityList {

	private final Identity[] identities;
	private int index;

	public IdentityList(Identity[] identities) {
		this.identities = identities;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Identity getSelected() {
		return identities[index];
	}
}

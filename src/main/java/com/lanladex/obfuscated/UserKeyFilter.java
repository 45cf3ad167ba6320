package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Written for ElementCopyOperation: the step that brings one copied source into the transaction,
 * as an ElementKeyFilter on the source's key (its children of the given types follow), and keeps
 * the source's full key for runSteps.
 */
public class UserKeyFilter extends ElementKeyFilter {

	private final KeyKey fullKey;

	public UserKeyFilter(KeyKey fullKey, byte... types) {
		super(fullKey.elem, false, types);
		this.fullKey = fullKey;
	}

	public KeyKey getFullKey() {
		return fullKey;
	}
}

/*
 * Holds a set of key keys and their element keys along with the latest cipher key source. Every
 * method after the constructor locks on the keys set, which guards elementKeys and elementSource
 * too.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.ArrayList;
import java.util.HashSet;

public class AccessGroup {
	final ShareIndex parentWorld;
	HashSet keys;
	HashSet elementKeys;

	CipherKey elementSource;

	public AccessGroup(final ShareIndex parentWorld, final KeyKey keyKey, final ElementKey elemKey, final CipherKey elementSource) {
		this.parentWorld = parentWorld;
		keys = new HashSet();
		keys.add(keyKey);
		elementKeys = new HashSet(2);
		elementKeys.add(elemKey);
		this.elementSource = elementSource;
	}

	/**
	 * The sets drop duplicates, but the element source is overwritten, so the last call wins.
	 */
	public void addEntry(final KeyKey keyKey, final ElementKey elemKey, final CipherKey elementSource) {
		synchronized (keys) {
			keys.add(keyKey);
			elementKeys.add(elemKey);
			this.elementSource = elementSource;
		}
	}

	public boolean containsWorld() {
		synchronized (keys) {
			return keys.contains(KeyKey.WORLD);
		}
	}

	public ArrayList getElementKeys() {
		ArrayList result;
		synchronized (keys) {
			result = new ArrayList(elementKeys);
		}
		return result;
	}
}

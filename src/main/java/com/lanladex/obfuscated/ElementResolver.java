/*
 * Handles elements tied to element type 27 and caches the first such key in elementKey.
 * handleElement reports the group key for grouped elements, or else the cached key once;
 * resolveKey either creates a RecycleBin under a folder and caches its key, or looks up the
 * existing entry with the cached key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.ArrayList;
import java.util.Collection;

public class ElementResolver extends AbstractElementHandler {

	ElementKey elementKey;

	public boolean lacksElementType(Element2 re) {
		return !((BaseElement) re).getKeySet().containsType((byte) 27);
	}

	@Override
	public Collection handleElement(Element2 re, boolean isGrouped) {
		Collection keys = new ArrayList();
		if (isGrouped) {
			keys.add(re.getGroupKey());
		} else if (elementKey == null) {
			elementKey = ((BaseElement) re).getKeySet().findKey((byte) 27);
			if (elementKey != null)
				keys.add(elementKey);
		}
		return keys;
	}

	@Override
	public TargetLockMode getLockMode(Element2 re) {
		return isTargetElement(re)? TargetLockMode.TARGET : TargetLockMode.NONE;
	}

	public boolean isTargetElement(Element2 re) {
		// Identity-type elements count only when their key set lacks type 27; other elements count
		// when their own type is 27.
		if (re.getKey().isIdentityType()) {
			return lacksElementType(re);
		} else if (re.getKey().getElementType() == 27)
			return true;
		return false;
	}

	public RecycleBin resolveKey(ElementKey key, ElementBranch transaction) {
		if (elementKey == null) {
			// no cached key yet: create the element under the folder and register its key
			FolderNode folder = (FolderNode) transaction.getEntryByKey(new KeyKey(key));
			RecycleBin recycleBin = new RecycleBin(folder, transaction);
			transaction.addElement(recycleBin);
			// Adds the new key to the folder's key set, and caches it so later calls take the
			// lookup branch.
			folder.getKeySet().addKey(recycleBin.getKey());
			elementKey = recycleBin.getKey();
			return recycleBin;
		}
		return (RecycleBin) transaction.getEntryByKey(new KeyKey(key, elementKey));
	}
}

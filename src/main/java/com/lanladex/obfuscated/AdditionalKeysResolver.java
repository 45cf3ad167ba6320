package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.Collection;
import java.util.HashSet;

/**
 * MoveTransaction's step for the links of the moved items: from the source and the target folder
 * it collects, as the ReferenceCollector does, the keys that reach them (the users who see the
 * items leave and arrive, whom the move's events go to); once the items are moved, the target
 * lists those now in it among its children.
 */
public class AdditionalKeysResolver extends AbstractElementHandler {

	private final HashSet readers = new HashSet();

	private final ElementKey sourceKey;

	private final ElementKey targetKey;

	private final ElementKey[] keys;

	public AdditionalKeysResolver(ElementKey sourceKey, ElementKey targetKey, ElementKey[] keys) {
		this.sourceKey = sourceKey;
		this.targetKey = targetKey;
		this.keys = keys;
	}

	/**
	 * Of the roots only the two folders are followed, the moved items are not; up from them the
	 * keys are collected as ReferenceCollector collects them, until WORLD reaches everyone.
	 */
	@Override
	public Collection handleElement(Element2 element, boolean isRoot) {
		if (isRoot && !element.getKey().equals(sourceKey) && !element.getKey().equals(targetKey)) {
			return null;
		}
		if (readers.contains(ElementKey.WORLD)) {
			return null;
		}
		if (element instanceof BaseElement) {
			return ((BaseElement) element).collectKeys(readers);
		}
		if (!isRoot && element instanceof ClearanceElement) {
			return ((ClearanceElement) element).collectElements(readers);
		}
		return null;
	}

	@Override
	public TargetLockMode getLockMode(Element2 element) {
		return TargetLockMode.NONE;
	}

	/**
	 * The keys that reach the source or the target.
	 */
	public HashSet getAdditionalKeys() {
		return readers;
	}

	/**
	 * Adds to the target's children the moved items that now lie in it (an item the conflict
	 * policy skipped stays in the source).
	 */
	public void applyChanges(FolderNode target, ElementKey container, ElementBranch branch) {
		for (ElementKey key : keys) {
			Element2 item = branch.getEntryByKey(new KeyKey(container, key));
			if (targetKey.equals(item.id())) {
				target.getKeySet().addKey(key);
			}
		}
	}
}

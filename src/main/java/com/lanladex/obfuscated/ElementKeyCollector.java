package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.MultipleElementException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.Collection;

/**
 * Collects the child elements below a folder whose access changes (ManageAccessRightsTransaction,
 * ElementAccessRightsTransaction), so encryptElement can rekey the folder's subtree against its
 * parent in the same branch.
 */
public class ElementKeyCollector extends AbstractElementHandler {

	private ElementKey rootKey;

	public ElementKeyCollector(ElementKey root) {
		assert root != null;
		rootKey = root;
	}

	@Override
	public Collection handleElement(Element2 e, boolean isRoot) {
		// Other roots are filtered; below the root, every folder passes on its child elements.
		if (isRoot && !e.getKey().equals(rootKey)) {
			return null;
		}
		if (!(e instanceof FolderNode)) {
			return null;
		}
		return ((FolderNode) e).getKeySet().getKeys(ElementTypeCodes.CHILD_ELEMENTS);
	}

	@Override
	public TargetLockMode getLockMode(Element2 e) {
		return TargetLockMode.TARGET;
	}

	/**
	 * Rotates the folder's keys against its parent and passes them down to the collected children.
	 */
	public void encryptElement(FolderNode folder, ElementBranch branch)
			throws CryptreeException, ElementUndecryptableException, NullKeyElementException {
		try {
			folder.refreshFromEntries(branch);
		} catch (MultipleElementException e) {
			throw new CryptreeException(e);
		}
	}
}

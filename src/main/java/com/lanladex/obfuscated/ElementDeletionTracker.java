package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * EditElementTransaction's step: the edited element's group-G keys and the key of its access info
 * are followed, only to see whether they still exist; each one found deleted or never existing is
 * put in the transaction's pending keys, which runSteps then drops from the element.
 */
class ElementDeletionTracker extends AbstractElementHandler {

	final EditElementTransaction owner;

	/** The keys followed from the edited element. */
	private final HashSet followed = new HashSet();

	ElementDeletionTracker(EditElementTransaction owner) {
		this.owner = owner;
	}

	public Collection handleElement(Element2 element, boolean targetExists) {
		if (!(element instanceof BaseElement) || followed.contains(element.getKey())) {
			return null;
		}
		BaseElement edited = (BaseElement) element;
		ArrayList keys = new ArrayList(edited.getKeySet().getKeys(ElementTypeCodes.GROUP_G));
		if (edited.getAccessInfo() != null) {
			keys.add(edited.getAccessInfo().getInnerKey());
		}
		followed.addAll(keys);
		return keys;
	}

	@Override
	public TargetLockMode getLockMode(Element2 element) {
		return followed.contains(element.getKey()) ? TargetLockMode.NONE : super.getLockMode(element);
	}

	@Override
	public void rethrow(ElementException e) throws ElementException {
		if (e instanceof ElementDeletedException || e instanceof ElementNeverExistedException) {
			owner.pendingKeys.add(e.getKey());
			return;
		}
		throw e;
	}
}

/*
 * Element handler that sets checker.flag to whether a file element's revision target key is among
 * checker.targets. On a match it also stores the element's GROUP_G keys in checker.keys. It
 * returns null in every case, including when ElementException or interruption is caught.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

import java.util.List;

class SelectionCheckVisitor extends AbstractElementHandler {
	final Message218 checker;

	SelectionCheckVisitor(Message218 owner) {
		checker = owner;
	}

	@Override
	public List handleElement(Element2 element, boolean flag) {
		try {
			// getOrFetchRevision throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			FileElement file = (FileElement) element;
			checker.flag = checker.targets.contains(file
					.getOrFetchRevision(false).getTargetKey());
			// keys is updated only on a match, so a miss leaves keys from an earlier call in
			// place.
			if (checker.flag)
				checker.keys = file.getKeySet().getKeys(
						ElementTypeCodes.GROUP_G);
			return null;
		} catch (ElementException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}

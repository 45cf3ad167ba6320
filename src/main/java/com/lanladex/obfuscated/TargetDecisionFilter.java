/*
 * Decides, for each source element, whether it should replace the element of the same name in a
 * target group, and remembers each decision by source key. Sources are indexed by name, taken from
 * the names array at the same index when one is given. onMatch decides for the records in an
 * element's page cache, passing zero target timestamp and size. shouldReplace, reached through
 * getLockMode, decides for a concrete target, and each REPLACE adds the target's GROUP_F keys to
 * the list returned by getPendingKeys. rethrow swallows deleted and never-existed errors and
 * rethrows every other ElementException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.util.ArrayList;
import java.util.HashMap;

public class TargetDecisionFilter extends ElementKeyCollector2 {

	private DefaultConflictResolver owner;

	/**
	 * Keyed by file name or element name, not by element key; a later source with the same name
	 * overwrites an earlier one.
	 */
	private HashMap sourcesByKey;

	/**
	 * maps source element key to decision
	 */
	private HashMap decisions;

	/**
	 * Collects the keys of every target decided as REPLACE, in decision order.
	 */
	private ArrayList keysToReplace;

	/**
	 * 
	 * @param sources
	 *            the elements to replace/not replace in the target
	 */
	public TargetDecisionFilter(DefaultConflictResolver owner, ElementKey groupKey, FileName[] names, BaseElement... sources) {
		super(groupKey,
				true,
				ElementTypeCodes.GROUP_C);
		this.owner = owner;
		sourcesByKey = new HashMap();
		decisions = new HashMap();
		keysToReplace = new ArrayList();
		for (int i = 0; i < sources.length; i++) {
			// When names is not null, it must have at least as many entries as sources.
			sourcesByKey.put(names != null ? names[i] : sources[i].getName(),
					sources[i]);
		}
	}

	@Override
	protected void onMatch(Element2 link) {
		ElementSet elementSet = ((BaseElement) link).getPageCache();
		if (elementSet != null) {
			ElementRecord2[] records = elementSet.getAllElements();
			for (ElementRecord2 father : records) {
				// The record's content is used as the name to look up the source.
				BaseElement sourceElement = (BaseElement) sourcesByKey.get(father.getContent());

				if (sourceElement != null) {
					// A later decision for the same source key overwrites the earlier one.
					decisions.put(sourceElement.getKey(),
							computeDecision(father, sourceElement));
				}
			}
		}
	}

	@Override
	public void rethrow(ElementException e) throws ElementException {
		if (!(e instanceof ElementDeletedException ||
				e instanceof ElementNeverExistedException))
		{
			throw e;
		}
	}

	@Override
	public TargetLockMode getLockMode(Element2 link) {
		boolean replace = shouldReplace(link);
		// REPLACE maps to TARGET; every other decision maps to LOCK.
		return replace ? TargetLockMode.TARGET : TargetLockMode.LOCK;
	}

	public boolean shouldReplace(Element2 targetLink) {
		BaseElement target = (BaseElement) targetLink;
		BaseElement sourceElement = (BaseElement) sourcesByKey.get(target.getName());
		// A missing source or a deleted target gives false without recording any decision.
		if (sourceElement == null || target.isDeleted()) {
			return false;
		}
		EDecision decision = decideReplace(target,
				sourceElement);
		decisions.put(sourceElement.getKey(),
				decision);
		if (decision == EDecision.REPLACE) {
			return true;
		}
		return false;
	}

	private EDecision computeDecision(ElementRecord2 father, BaseElement sourceElement) {
		// No concrete target is at hand, so its timestamp and size are passed as 0 and write
		// access as true.
		return owner.getRoot().decide(father.getContent(),
				father.getTargetKey(),
				0,
				0,
				sourceElement.getKey(),
				sourceElement.getUpdatedAt(),
				sizeOf(sourceElement),
				true);
	}

	private EDecision decideReplace(BaseElement target, BaseElement sourceElement) {
		EDecision decision = owner.getRoot().decide(target.getName(),
				target.getKey(),
				target.getUpdatedAt(),
				sizeOf(target),
				sourceElement.getKey(),
				sourceElement.getUpdatedAt(),
				sizeOf(sourceElement),
				canWrite(target));
		// Only REPLACE adds keys; every other decision leaves keysToReplace unchanged.
		if (decision == EDecision.REPLACE) {
			keysToReplace.addAll(target.getKeySet()
					.getKeys(ElementTypeCodes.GROUP_F));
		}
		else {
			/*
			 * skipping, nothing to do
			 */
			EDecision skipped = EDecision.SKIP;
		}
		return decision;
	}

	/*
	 * Whether the element may be written; false if its access rights cannot be read
	 */
	private boolean canWrite(Element2 targetLink) {
		try {
			// getWriteAccessScope throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			// Any ElementException while reading write access counts as not writable.
			return targetLink.getWriteAccessScope().can(EWriteAccessType.WRITE);
		}
		catch (ElementException e) {
			return false;
		}
	}

	public ElementKey[] getPendingKeys() {
		return (ElementKey[]) keysToReplace.toArray(new ElementKey[keysToReplace.size()]);
	}

	/**
	 * Only FileElement instances have a size; all other elements count as 0.
	 */
	private long sizeOf(BaseElement sc) {
		long size;
		if (sc instanceof FileElement) {
			size = ((FileElement) sc).getSize();
		}
		else {
			size = 0;
		}
		return size;
	}

	/**
	 * Returns null for a key that has no decision yet.
	 */
	public EDecision getDecision(ElementKey key) {
		return (EDecision) decisions.get(key);
	}
}

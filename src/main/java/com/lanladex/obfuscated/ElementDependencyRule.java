/*
 * Tells the element framework what a member-invite transaction needs from a group element. With
 * enforce set, it lists the recipient key, the tail key of the writer's chain if there is one, and
 * the relation key if there is one. Without enforce, a KeyedElement sets the transaction's
 * pendingAbort flag. rethrow swallows a does-not-exist error only for the relation key.
 * getLockMode picks the lock for each element from its key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;
import java.util.Collection;

class ElementDependencyRule extends AbstractElementHandler {

	final MemberInviteTransaction definition;

	ElementDependencyRule(MemberInviteTransaction blueprint) {
		definition = blueprint;
	}

	@Override
	public Collection handleElement(Element2 re, boolean enforce) {
		if (enforce) {
			// Enforced calls are assumed to receive a group element; anything else fails this
			// cast.
			GroupElement2 group = (GroupElement2) re;
			Collection dependencies = new ArrayList();

			// the recipient key
			dependencies.add(definition.targetKey);

			// the block of the writer's chain that new members go into (its tail), as
			// ElementChain.appendBlock reads it
			GroupCryptree tree = group.getKeyTree();
			assert tree != null : tree + " was null for "
					+ group.getKey();
			ElementKey userKey = tree.getEntry(tree
					.getWriterKey()).getCertificate().getTailKey();
			if (userKey != null) {
				dependencies.add(userKey);
			}

			// the relation, if there is one
			if (definition.relationKey != null) {
				dependencies.add(definition.relationKey);
			}

			return dependencies;
		} else {
			if (re instanceof KeyedElement) {
				definition.pendingAbort = true;
				return null;
			} else {
				return null;
			}
		}
	}

	@Override
	public void rethrow(ElementException reason) throws ElementException {
		// Only a does-not-exist error on the relation key is swallowed; every other error,
		// including one for the recipient key, propagates.
		if (reason.getKey().equals(definition.relationKey)
				&& reason.doesNotExist()) {
			return;
		} else {
			throw reason;
		}
	}

	@Override
	public TargetLockMode getLockMode(Element2 re) {
		// Keys with element type 67 get a TARGET lock, user-type keys get none, and all others use
		// the base rule.
		if (re.getKey().getElementType() == 67) {
			return TargetLockMode.TARGET;
		} else if (re.getKey().isUserType()) {
			return TargetLockMode.NONE;
		} else {
			return super.getLockMode(re);
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;

/**
 * InvitationAction's step over the friend's side of the relation: from the root folder it reaches
 * the friend's group element and from there the element the invitation names, both read only.
 */
class DeclineRelationListener extends AbstractElementHandler {
    final InvitationAction owner;
    private final ElementKey friendKey;
    private final ElementKey groupKey;

    DeclineRelationListener(InvitationAction owner, ElementKey friendKey, ElementKey groupKey) {
        this.owner = owner;
        this.friendKey = friendKey;
        this.groupKey = groupKey;
    }

    @Override
    public Collection handleElement(Element2 element, boolean isRoot) {
        ArrayList keys = new ArrayList();
        if (isRoot) {
            keys.add(friendKey);
            return keys;
        }
        if (element.getKey().equals(friendKey) && groupKey != null) {
            keys.add(groupKey);
            return keys;
        }
        return null;
    }

    @Override
    public TargetLockMode getLockMode(Element2 element) {
        return TargetLockMode.NONE;
    }

    /**
     * Both elements are kept under the friend's key.
     */
    @Override
    public ElementKey mapKey(ElementKey from, ElementKey to) {
        return friendKey;
    }
}

/*
 * Yields the single key to follow from an element. For a group, that is the tail key of the
 * certificate in the entry for the repair's group key; otherwise it is the element's previous key.
 * Returns null when there is no such key, and always asks for target locking.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;

class TargetKeyCollector extends AbstractElementHandler {

    final GroupMemberRepair context;

    TargetKeyCollector(GroupMemberRepair repair) {
        context = repair;
    }

    @Override
    public Collection handleElement(Element2 element, boolean isGroup) {
        ElementKey keyToFollow = null;
        if (isGroup) {
            keyToFollow = ((GroupElement2) element).getKeyTree().getEntry(
                    context.groupKey).getCertificate().getTailKey();
        } else {
            keyToFollow = ((KeyChainElement) element).getPreviousKey();
        }
        if (keyToFollow != null) {
            ArrayList<ElementKey> coll = new ArrayList<ElementKey>(1);
            coll.add(keyToFollow);
            return coll;
        }
        return null;
    }

    @Override
    public TargetLockMode getLockMode(Element2 element) {
        return TargetLockMode.TARGET;
    }
}

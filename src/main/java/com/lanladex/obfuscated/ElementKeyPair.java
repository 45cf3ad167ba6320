/*
 * Holds an element key together with its parent element and its key. Two pairs count as equal when
 * their parent and key match.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

public class ElementKeyPair {

    public ElementKey elementKey;
    public ElementKey parentElement;
    public KeyKey keyOfElement;

    public ElementKeyPair(ElementKey elementKey, ElementKey parentElement, KeyKey keyOfElement) {
        this.elementKey = elementKey;
        this.parentElement = parentElement;
        this.keyOfElement = keyOfElement;
    }

    /**
     * elementKey plays no part here, so pairs for different elements under the same parent and key
     * are equal. hashCode uses the same two fields, so equal pairs hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        ElementKeyPair ekp = (ElementKeyPair) obj;
        if (parentElement.equals(ekp.parentElement) && keyOfElement.equals(ekp.keyOfElement)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return parentElement.hashCode() ^ keyOfElement.hashCode();
    }
}

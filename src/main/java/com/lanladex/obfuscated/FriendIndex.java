package com.lanladex.obfuscated;

// The elements of the anonymous (cloud box) sessions of this run (ClientSession.getAccountStore): SessionManager.startAnonymousSession takes the one of a box's key, made on first use from the box's name.
import com.lanladex.common.domain.ElementKey;

import java.util.HashMap;

public class FriendIndex {

    private final HashMap elements = new HashMap();

    public synchronized NamedElement findOrCreate(String name, ElementKey key) {
        NamedElement element = (NamedElement) elements.get(key);
        if (element == null) {
            element = new NamedElement(name, key);
            elements.put(key, element);
        }
        return element;
    }

    public synchronized NamedElement find(ElementKey key) {
        return (NamedElement) elements.get(key);
    }
}

package com.lanladex.obfuscated;

import quickbase.exception.AbortVisitException;

/**
 * Notes that the store has an entry and stops the visit at the first one.
 */
class NonEmptyVisitor implements Visitor {

    final FileKeyValueStore owner;
    private final boolean[] hasKey;

    NonEmptyVisitor(FileKeyValueStore owner, boolean[] hasKey) {
        this.owner = owner;
        this.hasKey = hasKey;
    }

    public void visit(Object key, Object value) throws AbortVisitException {
        hasKey[0] = true;
        throw new AbortVisitException();
    }
}

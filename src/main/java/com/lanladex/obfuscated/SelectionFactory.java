package com.lanladex.obfuscated;

/**
 * Builds DER sequences, sharing one empty instance.
 */
class SelectionFactory {

    static final DerSequence EMPTY_SEQUENCE = new DerSequence();

    static DerSequence createSelection(EmptyBaseRecord v) {
        return v.size() < 1 ? EMPTY_SEQUENCE : new DerSequence(v);
    }
}

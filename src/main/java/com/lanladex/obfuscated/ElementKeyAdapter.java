/*
 * Presents the key of the wrapped transaction's accountRef as a KeyedElement5, reading it again on
 * each getKey call.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

class ElementKeyAdapter implements KeyedElement5 {

    final SecretKeyTransaction source;

    ElementKeyAdapter( SecretKeyTransaction aMaybeIntKeyTransaction ) {
        this.source = aMaybeIntKeyTransaction;
    }

    @Override
    public ElementKey getKey() {
        return this.source.accountRef.getKey();
    }
}

/*
 * Element filter whose decrypt step unlocks each visited item quietly with the value held by its
 * source.
 */
package com.lanladex.obfuscated;

class ItemAccessVisitor extends AbstractElementFilter {

    final KeyedElement2 owner;
    private final KeyedValue source;

    ItemAccessVisitor(KeyedElement2 owner, KeyedValue source) {
        super();
        this.owner = owner;
        this.source = source;
    }

    public void decrypt(Element2 item) {
        item.unlockQuietly(source.getValue());
    }

}

/*
 * Creates a named entry called getAttributes on the owner's backend and keeps a reference to the
 * owner.
 */
package com.lanladex.obfuscated;

final class GetAttributesMethod extends AbstractNamedEntry {
    final MainServices owner;

    GetAttributesMethod(MainServices owner) {
        super("getAttributes", owner.backend);
        this.owner = owner;
    }

}

/*
 * When run, copies the held key collection into an ElementKey array and submits it, together with
 * the target, to the dispatcher reached through its owner.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.Collection;

class ElementKeyTask implements Runnable {

    final KeyUpdateListener owner;

    private final ElementUpdateListener target;

    private final Collection keys;

    ElementKeyTask( KeyUpdateListener owner, ElementUpdateListener target, Collection keys ) {
        this.owner = owner;
        this.target = target;
        this.keys = keys;
    }

    public void run() {
        // The collection is read only here, so it must hold only ElementKey instances by the time
        // run executes.
        ElementKey[] array = ( ElementKey[] ) keys.toArray( new ElementKey[ keys.size() ] );
        owner.owner.dispatcher.submit( target, array );
    }
}

/*
 * Named entry called "getTimeTravel", built on the owner's facade and keeping a reference to that
 * owner.
 */
package com.lanladex.obfuscated;

final class TimeTravelFunction extends AbstractNamedEntry
{
    final TabRegistry owner;
    
    TimeTravelFunction(final TabRegistry owner) {
        super("getTimeTravel", owner.facade);
        this.owner = owner;
    }
}

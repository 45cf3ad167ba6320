package com.lanladex.obfuscated;

/**
 * Binds the getTimeTravel operation name to the owner's facade.
 */
final class TimeTravelFunction extends AbstractNamedEntry
{
    final TabRegistry owner33;
    
    TimeTravelFunction(final TabRegistry owner33) {
        super("getTimeTravel", owner33.facade);
        this.owner33 = owner33;
    }
}

/*
 * Filter that asks for target locking when an element's flag bits under mask 0x18 differ from the
 * owning group's flags, and for no locking when they are equal.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Handles element filtering by flags
 */
class FlagMatchFilter extends ElementKeyFilter {

    // the group associated with this filter
    final ElementGroup owner;

    FlagMatchFilter(
        final ElementGroup owner,
        final ElementKey key,
        final boolean shared,
        final byte... searchFlags) {
        super(key, shared, searchFlags);
        this.owner = owner;
    }

    @Override
    public TargetLockMode getLockMode(final Element2 elt) {

        if (matches(elt)) {
            return TargetLockMode.TARGET;
        }

        return TargetLockMode.NONE;
    }

    public boolean matches(final Element2 re) {

        // determine flags from elt
        final int flags = ((BaseElement) re).getFlags() & 0x18;

        // Only bits 3 and 4 count. Example: flags 0x1F mask to 0x18; if owner.flags is also 0x18,
        // matches returns false.
        if (flags == owner.flags) {
            return false;
        }

        return true;
    }

}

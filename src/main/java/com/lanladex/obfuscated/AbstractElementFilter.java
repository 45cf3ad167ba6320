package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Base filter that accepts every element by default.
 */

public abstract class AbstractElementFilter implements Attachment {

    /**
     * Returns true if the element is accepted by this filter.
     */

    public boolean isDecryptable(
            @SuppressWarnings("unused") ElementKey elementKey) {

        // Default: every element is accepted. Subclasses override this to narrow the set.
        return true;
    }
}

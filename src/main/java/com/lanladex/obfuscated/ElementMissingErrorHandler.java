/*
 * Error listener that tolerates missing elements and rethrows every other element error unchecked.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;

class ElementMissingErrorHandler implements ElementErrorListener {
    final FileElement owner;

    ElementMissingErrorHandler(FileElement cf) {
        owner = cf;
    }

    public void onElementError(ElementKey key, ElementException cause) {
        // Deleted and never-existed errors are accepted; they only assert that the reported key
        // matches the requested one.
        if ((cause instanceof ElementDeletedException)
                || (cause instanceof ElementNeverExistedException)) {
            assert key.equals(cause.getKey()) : key + ", " + cause + ", "
                    + cause.getKey();
        } else {
            // sneakyThrow never returns; its RuntimeException return type lets this line be
            // written as a throw statement.
            throw ElementMissingErrorHandler.<RuntimeException>sneakyThrow(cause);
        }
    }

    // Rethrows the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at run time, so a checked exception passes through without
        // being wrapped.
        throw (T) thrown;
    }
}

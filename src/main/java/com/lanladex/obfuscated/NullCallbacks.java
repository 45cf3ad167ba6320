/*
 * Base Mapper whose attach and reset callbacks do nothing and whose retry count is zero;
 * subclasses supply the rest.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public abstract class NullCallbacks implements Mapper {

    @Override
    public void onAttach(ContextItem fsFile) throws FeedbackException {
        // nothing to do
    }

    @Override
    public void onReset() {
        // nothing to do
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

}

/*
 * Bridges a callback to a blocking call: onKeys completes the inherited FutureResult with the key
 * array, and getKeys waits for that array through fetch.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

public class ElementKeyList2 extends FutureResult implements ElementKeyListener {

    public void onKeys(ElementKey[] keys) {
        super.complete(keys);
    }

    /**
     * Blocks until onKeys completes the result or a failure arrives, passing the failure on.
     */
    public Object fetch() throws SerializableException, ConnectionException {
        return awaitResult();
    }

    /**
     * Casts the completed value to ElementKey[] and wraps either failure from fetch in a
     * FeedbackException, so callers handle one checked type.
     */
    public ElementKey[] getKeys() throws FeedbackException {
        try {
            return (ElementKey[]) fetch();
        } catch (SerializableException e) {
            throw new FeedbackException(e);
        } catch (ConnectionException e) {
            throw new FeedbackException(e);
        }
    }

}

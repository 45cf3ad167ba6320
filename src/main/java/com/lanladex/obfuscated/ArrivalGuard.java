/*
 * Wraps an ElementObserver so that it hears at most one outcome, processed or failed, for each
 * guard. The first onElementProcessed or onElementFailed call sets the arrived flag and forwards.
 * Any later call is only logged, with two stack traces: the current call and the one saved at the
 * first arrival. Skips always pass through, and tryFill uses the attached store to decrypt an
 * element that is not yet readable.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrivalGuard implements ElementObserver
{
    private static final Logger log               = LoggerFactory.getLogger(ArrivalGuard.class);
    private boolean             arrived;
    /**
     * Exception created at the first arrival and kept only for its stack trace; for a failure it
     * also carries the error as its cause.
     */
    private Exception           arrivalTrace;
    protected Attachment               store;
    private ElementObserver            next;

    public ArrivalGuard(Attachment store2, ElementObserver next)
    {
        assert ! (next instanceof ArrivalGuard);
        store = store2;
        this.next = next;
        arrived = false;
    }

    /**
     * Returns true as soon as r is readable. A decryption failure is swallowed and the result
     * falls back to r's readability. With no store, or a key the store cannot decrypt, r's current
     * readability is reported unchanged.
     */
    public boolean tryFill(Element2 r)
    {
        if (r.isReadable())
            return true;
        if (store != null)
        {
            if (store.isDecryptable(r.getKey()))
            {
                try
                {
                    store.decrypt(r);
                    assert r.isReadable() : store + ", " + r;
                    return true;
                }
                catch (ElementUndecryptableException e1)
                {
                    return r.isReadable();
                }
            }
        }
        return r.isReadable();
    }

    public boolean isAccepting()
    {
        return true;
    }

    public void onElementProcessed(Element2 element)
    {
        if (arrived)
        {
            log.error("Double arrival: " + store + ", " + next, new Exception());
            log.error("Double arrival part2: " + store + ", " + next, arrivalTrace);
        }
        else
        {
            arrivalTrace = new Exception();
            arrived = true;
            next.onElementProcessed(element);
        }
    }

    /**
     * Passes the error on once; a second arrival is only logged.
     */
    public void onElementFailed(ElementException error)
    {
        if (arrived)
        {
            log.error("Double problem arrival: " + error + ", " + store + ", " + next, new Exception(error));
            log.error("Double problem arrival part2: " + arrivalTrace.getCause() + ", " + store + ", " + next,
                    arrivalTrace);
        }
        else
        {
            arrivalTrace = new Exception(error);
            arrived = true;
            next.onElementFailed(error);
        }
    }

    public void onElementSkipped(Element2 r)
    {
        next.onElementSkipped(r);
    }

    public void reset()
    {
    }
}

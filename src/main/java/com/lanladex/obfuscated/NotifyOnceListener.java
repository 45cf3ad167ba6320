package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Unlocks the wrapped element from the first delivered element and notifies the listener only once
 */
class NotifyOnceListener implements ElementObserver
{
    private final ElementObserver listener;

    boolean notified;

    final Element2 element;

    NotifyOnceListener(Element2 element, ElementObserver defer)
    {
        this.element = element;
        this.listener = defer;
        notified = false;
    }

    public void onElementSkipped(Element2 uptodate)
    {
        try
        {
            // The dead throw makes the catch of the checked exception compile; copyFrom may still
            // throw it.
            if(false)
            {
                throw (ElementUndecryptableException) null;
            }
            // A failure during load is dropped, unlike onUpdated, which reports it.
            notifyOnce(this.listener, uptodate);
        }
        catch(ElementUndecryptableException wrong)
        {
            // ignored
        }
    }

    public void onElementProcessed(Element2 uptodate)
    {
        try
        {
            if(false)
            {
                throw (ElementUndecryptableException) null;
            }
            notifyOnce(this.listener, uptodate);
        }
        catch(ElementUndecryptableException wrong)
        {
            onElementFailed(wrong);
        }
    }

    /**
     * Forwards the error to the wrapped listener
     */
    public void onElementFailed(ElementException e)
    {
        this.listener.onElementFailed(e);
    }

    /**
     * Copies the element content and notifies the listener, unless already done
     */
    private void notifyOnce(final ElementObserver realListener, Element2 uptodate) throws ElementUndecryptableException
    {
        // notified is not synchronized, so concurrent callbacks could each copy and notify.
        if(!this.notified)
        {
            // Unlocks the wrapped element from the delivered one (its parent), so the listener
            // receives the wrapped element, never the delivered one.
            this.element.unlockFrom(uptodate);
            // Set before notifying, so a reentrant call from the listener is ignored.
            this.notified = true;
            realListener.onElementProcessed(this.element);
        }
    }
}

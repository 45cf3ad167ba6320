/*
 * Wraps an ElementHolder so one thread can block until a single element result arrives. The
 * processed and failed callbacks forward to the delegate, set done and wake waiters under this
 * object's monitor. Skipped elements are ignored and never release a waiter.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class AwaitableCallback implements ElementObserver {
    private boolean done;
    final ElementHolder delegate;

    AwaitableCallback(ElementHolder delegate) {
        this.delegate = delegate;
        done = false;
    }

    public synchronized void onElementProcessed(Element2 e) {
        delegate.onElementProcessed(e);
        done = true;
        notifyAll();
    }

    public void onElementSkipped(Element2 partiallyCompletedElement) {}

    public synchronized void onElementFailed(ElementException e) {
        delegate.onElementFailed(e);
        done = true;
        notifyAll();
    }
    
    public synchronized void await() {
        try {
            // The loop also covers spurious wakeups, and it returns at once if a result arrived
            // before await was called.
            while (!done) {
                wait();
            }
        }
        catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so await declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

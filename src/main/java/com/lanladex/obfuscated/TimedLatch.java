/*
 * One-shot latch. onItemToggled and onItemRemoved set a flag under the monitor and wake every
 * waiter, while onItemChanged does nothing. awaitSignal waits until the flag is set or the timeout
 * runs out. The flag is never cleared, so once it is set every call returns at once.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.PatienceOverException;

public class TimedLatch implements ItemChangeListener {

    private boolean signaled = false;

    public synchronized void onItemToggled(BaseElement item, boolean isToggle) {
        signaled = true;
        notifyAll();
    }

    public synchronized void awaitSignal(int timeout) throws PatienceOverException {
        // A timeout of 0 waits with no limit until a signal arrives.
        if (timeout == 0) {
            while (signaled == false) {
                try {
                    wait(0);
                } catch (InterruptedException e) {
                    // The InterruptedException is rethrown unwrapped, even though no throws clause
                    // declares it.
                    throw rethrowUnchecked(e);
                }
            }
        } else {
            // The remaining timeout is reduced by the Clock.now time each wait actually took, so
            // early wakeups keep waiting for the rest; e.g. 100 with a wakeup after 40 leaves 60.
            long now = Clock.now();
            while (timeout > 0 && !signaled) {
                try {
                    wait(timeout + 10);
                } catch (InterruptedException e) {
                    throw rethrowUnchecked(e);
                }
                long lastWait = Clock.now() - now;
                timeout -= lastWait;
                now += lastWait;
            }
        }
        // A signal that arrives during the final wait still counts, even when timeout has dropped
        // to zero or below.
        if (signaled) {
            return;
        }

        throw new PatienceOverException("Waited for more than " + timeout
                + "ms");
    }

    public synchronized void onItemRemoved(BaseElement item) {
        signaled = true;
        notifyAll();
    }

    public void onItemChanged(BaseElement item, boolean changingContaining) {
    }

    // rethrows without declaring a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Lets a checked exception leave without a throws clause; the return type only allows the
        // throw form at call sites.
        throw (T) thrown;
    }

}

/*
 * Takes the facade's shared pendingEvents while holding that list's lock, empties it, and hands
 * the copied batch to processPending.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

class PendingFlushTask implements Runnable
{
    final BrowserFacade facade;
    
    PendingFlushTask(BrowserFacade facade)
    {
        this.facade = facade;
    }
    
    public void run()
    {
        final List list = new ArrayList();
        synchronized (facade.pendingEvents)
        {
            list.addAll(facade.pendingEvents);
            facade.pendingEvents.clear();
        }
        // The batch is processed outside the lock, so events queued meanwhile wait for the next
        // run.
        facade.processPending(list);
    }
}

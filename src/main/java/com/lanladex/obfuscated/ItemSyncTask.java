/*
 * Background task that loads every contact item of the root folder, then walks the list a second
 * time. On that pass it blocks until each loaded user container is ready and then asks it for its
 * user info.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads all identity items, then waits for each to be ready and fetches its profile.
 */
class ItemSyncTask implements Runnable
{
    final SyncOwner owner;

    ItemSyncTask(SyncOwner treeSyncerFolderTasks)
    {
        this.owner = treeSyncerFolderTasks;
    }

    public void run()
    {
        // An ItemEmptyException from any item silently ends the whole run. An interrupt also ends
        // it, but the thread's interrupt flag is set again for the caller.
        try
        {
            ArrayList identitys = ElementFacade.getRootFolder().getContactItems();
            // Every item is loaded before the second pass starts waiting, so no load waits behind
            // an earlier item becoming ready.
            Iterator activate = identitys.iterator();
            while (activate.hasNext())
            {
                AbstractItem2 item = (AbstractItem2) activate.next();
                item.loadItem();
            }
            activate = identitys.iterator();
            while (activate.hasNext())
            {
                AbstractItem2 item = (AbstractItem2) activate.next();
                UserContainer ident = (UserContainer) item.loadItem();
                ident.waitUntilReady(0);
                ident.getUserInfo();      
            }
        }
        catch (ItemEmptyException x)
        {
            // ignore
        } 
        catch (InterruptedException e)
        {
            // restore the interrupt flag
            Thread.currentThread().interrupt();
        }
    }
}

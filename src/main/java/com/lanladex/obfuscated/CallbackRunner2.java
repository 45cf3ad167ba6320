/*
 * Runnable that, when run, casts the facade's listener to ItemView and refreshes its messages; if
 * the facade has no listener it does nothing.
 */
package com.lanladex.obfuscated;

class CallbackRunner2 implements Runnable
{
    CallbackRunner2(BrowserFacade iitemcontroller)
    {
        super();
        holder = iitemcontroller;
    }

    public void run()
    {
        if(holder.getListener() != null)
        {
            ItemView itemview = (ItemView)holder.getListener();
            itemview.refreshMessages();
        }
    }

    final BrowserFacade holder;
}

/*
 * When run, clears the controller's last downloaded file and refreshes, but only once 120000 ms of
 * server time have passed since lastDownloadTime; a download at 1000000 is cleared at 1120000 or
 * later.
 */
package com.lanladex.obfuscated;

class IdleCacheFlusher implements Runnable
{

    IdleCacheFlusher(DetailsController controller)
    {
        owner = controller;
    }

    public void run()
    {
    	if((owner.lastDownloadedFile != null) && (owner.lastDownloadTime + 120000L <= ServerClock.currentServerMillis()))
    	{
    		owner.lastDownloadedFile = null;
    		owner.refresh();
    	}
    }

    final DetailsController owner;
}

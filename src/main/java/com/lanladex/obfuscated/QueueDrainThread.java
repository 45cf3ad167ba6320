/*
 * Worker thread that takes items from the watch service and drains each one. When takeNext returns
 * null and the service's pending set is empty under the service's lock, it clears the service's
 * drainThread and exits.
 */
package com.lanladex.obfuscated;

class QueueDrainThread extends Thread
{
	QueueDrainThread(final WatchService dirWatchService,
			final String string)
	{
		super(string);
		queue = dirWatchService;
	}

	final WatchService queue;

	@Override
	public void run()
	{
		while(true)
		{
			final DirectoryWatch nextWork = queue.takeNext();
			if(nextWork == null)
			{
				synchronized(queue)
				{
					// If pending gained work after takeNext returned null, the thread stays in the
					// loop instead of clearing drainThread, so that work is not left without a
					// drainer.
					if(queue.pending.isEmpty())
					{
						queue.drainThread = null;
						return;
					}
				}
			}
			else
			{
				queue.drainQueue(nextWork);
			}
		}
	}
}

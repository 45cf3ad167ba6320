/*
 * Runnable that, while holding the Analytics lock, detaches the pending batch's element list,
 * clears the batch and sends those elements.
 */
package com.lanladex.obfuscated;

class AnalyticsFlusher implements Runnable {
    final Analytics analytics;

    AnalyticsFlusher(Analytics owner)
    {
        analytics = owner;
    }

    public void run()
    {
        synchronized(analytics)
        {
            final ElementList list = analytics.pendingBatch.elements;
            analytics.pendingBatch = null;
            Analytics.sendElements(list);
        }
    }
}

/*
 * A progress listener that, on any update or step, queues a DispatchRunnable on the session's sync
 * service. The runnable carries this action and its cache, attachment and cycle listener, so the
 * refresh runs there rather than in the caller.
 */
package com.lanladex.obfuscated;

class ContainerRefreshAction implements ProgressListener6 {

    final ElementCacheEntry container;
    private final TransactionalElementCache listener;
    private final Attachment callback;
    private final CycleListener handler;

    ContainerRefreshAction(final ElementCacheEntry tc, final TransactionalElementCache listener,
                           final Attachment a, final CycleListener listener2) {
        container = tc;
        this.listener = listener;
        callback = a;
        handler = listener2;
    }

    public void onUpdate() {
        onStep(0);
    }

    public void onStep(int nofDifferences) {
        AppContext.getSession().getSyncService()
                .enqueue(new DispatchRunnable(this, listener, callback, handler));
    }
}

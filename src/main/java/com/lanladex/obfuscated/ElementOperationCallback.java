/*
 * Observer for the outcome of one element operation started from a DispatchRunnable. Each outcome
 * except a skip multiplies the owning container's version field and hands follow-up work to the
 * timer or the sync service, passing the listener along.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class ElementOperationCallback implements ElementObserver {

    private final CycleListener listener;
    final DispatchRunnable owner;

    ElementOperationCallback(DispatchRunnable owner, CycleListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * A skipped element changes no version and starts no follow-up.
     */
    public void onElementSkipped(Element2 params) {
    }

    /**
     * Recoverable failures are retried by a task scheduled 5000 ms later; any other failure is
     * queued as an error task for the listener.
     */
    public void onElementFailed(ElementException params) {
        owner.owner.container.version *= 11;
        if(params.isRecoverable()) {
            TaskScheduler.instance.scheduleTask(5000, new RunnableTask(this));
        } else {
            AppContext.getSession().getSyncService().enqueue(new ElementErrorTask(this, params, listener));
        }
    }

    public void onElementProcessed(Element2 element) {
        owner.owner.container.version *= 7;
        AppContext.getSession().getSyncService().enqueue(new TreeRefreshTask(this, element, listener));
    }

}

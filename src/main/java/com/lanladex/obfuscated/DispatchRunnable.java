package com.lanladex.obfuscated;

class DispatchRunnable implements Runnable {
    final Runnable runnable;
    final ContainerRefreshAction owner;
private final TransactionalElementCache executor;
    private final Attachment request;
    private final CycleListener listener;

    DispatchRunnable (ContainerRefreshAction owner, TransactionalElementCache executor, Attachment request, CycleListener listener) {
        this.owner = owner;
        this.executor = executor;
        this.request = request;
        this.listener = listener;
        this.runnable = this;
    }

    /**
     * The entry key is read when this runs, not when it is constructed. The callback receives this
     * runnable and the listener.
     */
    public void run () {
        this.executor.setEntry (this.request, this.owner.container.getKey (), new ElementOperationCallback(this,this.listener));
    }

}

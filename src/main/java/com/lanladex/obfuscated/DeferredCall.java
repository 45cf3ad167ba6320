package com.lanladex.obfuscated;

/**
 * Runnable that calls rebuildRows on the facade with the captured flag when run.
 */
class DeferredCall implements Runnable {

    final BrowserFacade target;
    private final boolean flag;

    DeferredCall(BrowserFacade target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }

    public void run() {
        target.rebuildRows(flag);
    }

}

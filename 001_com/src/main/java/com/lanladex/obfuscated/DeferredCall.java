package com.lanladex.obfuscated;

/**
 * Runnable that calls applyFlag on the facade with the captured flag when run.
 */
class DeferredCall implements Runnable {

    final BrowserFacade target;
    private final boolean flag;

    DeferredCall(BrowserFacade target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }

    public void run() {
        target.applyFlag(flag);
    }

}

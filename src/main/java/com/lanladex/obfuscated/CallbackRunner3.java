/*
 * Refreshes the messages of the browser's listener, which must be an ItemView, and does nothing
 * while no listener is set.
 */
package com.lanladex.obfuscated;

class CallbackRunner3 implements Runnable {

    final BrowserFacade owner;

    CallbackRunner3(BrowserFacade owner) {
        this.owner = owner;
    }

    public void run() {
        if(this.owner.getListener() != null) {
            ((ItemView)this.owner.getListener()).refreshMessages();
        }

    }
}

/*
 * Turns an items callback into a future, so the items passed to onItemsReady become this
 * FutureResult's completed value.
 */
package com.lanladex.obfuscated;

class ForwardingEventListener extends FutureResult implements ItemsListener {

    final SubscriptionManager outer;

    ForwardingEventListener(SubscriptionManager outer) {
        this.outer = outer;
    }

    /**
     * Completes the future with the delivered items.
     */
    public void onItemsReady(Subscription2[] ev) {
        super.complete(ev);
    }

}

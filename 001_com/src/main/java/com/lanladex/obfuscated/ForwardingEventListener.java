package com.lanladex.obfuscated;

class ForwardingEventListener extends FutureResult implements ItemsListener {

    final SubscriptionLoader outer;

    ForwardingEventListener(SubscriptionLoader outer) {
        this.outer = outer;
    }

    /**
     * Completes the future with the delivered items.
     */
    public void onItemsReady(Subscription2[] ev) {
        super.complete(ev);
    }

}

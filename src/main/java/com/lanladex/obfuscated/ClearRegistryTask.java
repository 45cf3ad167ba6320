/*
 * Completes the inherited future result with null whenever onFinish or onReply is called.
 */
package com.lanladex.obfuscated;

class ClearRegistryTask extends FutureResult implements Finishable, ReplyReceiver {

    public void onFinish() {
        super.complete(null);
    }

    public void onReply() {
        super.complete(null);
    }

}

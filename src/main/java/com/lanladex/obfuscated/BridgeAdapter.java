/*
 * Reports itself enabled whenever the given account's valid flag is true, reading the flag afresh
 * on each call.
 */
package com.lanladex.obfuscated;

class BridgeAdapter extends FeedbackModel {
    final Account2 owner;

    BridgeAdapter(Account2 account) {
        this.owner = account;
    }

    @Override // com.lanladex.obfuscated.FeedbackModel
    public boolean isEnabled() {
        return this.owner.valid;
    }
}

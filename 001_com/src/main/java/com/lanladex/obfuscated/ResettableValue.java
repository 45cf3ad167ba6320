package com.lanladex.obfuscated;

class ResettableValue extends FutureResult implements RefreshableListener {
    final RootFolder owner;

    ResettableValue(RootFolder rootFolder) {
        super();
        this.owner = rootFolder;
    }

    /**
     * Any refresh completes the result with null; waiters get no value, only the signal.
     */
    public void onRefresh() {
        super.complete(null);
    }
}

package com.lanladex.obfuscated;

class ClearRegistryTask extends FutureResult implements Finishable {

    public void onFinish() {
        super.complete(null);
    }

}

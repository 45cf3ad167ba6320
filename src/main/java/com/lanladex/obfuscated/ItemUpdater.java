package com.lanladex.obfuscated;

/**
 * Completes the future with the received update.
 */
public class ItemUpdater
        extends FutureResult
        implements ItemListener2 {

    public void onEvent(Holder holder) {
        super.complete(holder);
    }

}

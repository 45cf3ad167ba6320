/*
 * Completes the inherited FutureResult with the namespace passed to onNameChanged.
 */
package com.lanladex.obfuscated;

public class LabelledAction extends FutureResult implements NameChangeListener {

    public void onNameChanged(String namespace) {
        super.complete(namespace);
    }

}

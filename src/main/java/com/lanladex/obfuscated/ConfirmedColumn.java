/*
 * Supplies a single string value that says whether the wrapped ElementSelection has a secondary
 * path.
 */
package com.lanladex.obfuscated;

public class ConfirmedColumn extends StringListSource {
    private ElementSelection status;

    public ConfirmedColumn(ElementSelection status) {
        this.status = status;
    }

    @Override
    public int count() {
        return 1;
    }

    @Override
    public String getValue(int i) {
        // The index is ignored, and the status is read again from the selection on each call.
        return this.status.hasSecondaryPath() ? "Confirmed" : "Unconfirmed";
    }
}

/*
 * Refreshable result that completes itself empty through completeEmpty on every refresh.
 */
package com.lanladex.obfuscated;

public class RefreshableView extends FutureResult implements Refreshable {

    @Override
    public void refresh() {
        super.completeEmpty();
    }
}

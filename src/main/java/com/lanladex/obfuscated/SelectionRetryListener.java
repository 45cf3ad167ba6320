/*
 * A button listener that asks the fragment action to release its fragments. A
 * NotConnectedToNetworkException is swallowed, so nothing is shown while offline.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionRetryListener implements SelectionListener {
    final StatusComposite outer;
    private final FragmentNode action;

    SelectionRetryListener (StatusComposite outer, FragmentNode action) {
        this.outer = outer;
        this.action = action;
    }

    /**
     * Default selection does nothing, so only a plain selection releases fragments.
     */
    public void widgetDefaultSelected (SelectionEvent e) {
    }

    public void widgetSelected (SelectionEvent e) {
        try {
            action.releaseFragments ();
        }
        catch (NotConnectedToNetworkException e2) {
            // ignored while offline
        }

    }
}

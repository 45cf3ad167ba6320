/*
 * On every resize, copies the sash form's current weights into the browser window, so the stored
 * layout proportions follow the control.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ControlResizeListener extends ControlAdapter {
    final BrowserWindow browser;

    ControlResizeListener(BrowserWindow browser) {
        super();
        this.browser = browser;
    }

    @Override
    public void controlResized(ControlEvent e) {
            browser.window.updateWeights(browser.sashForm.getWeights());
    }
    
}

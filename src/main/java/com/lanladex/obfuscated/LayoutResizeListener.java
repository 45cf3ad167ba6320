/*
 * On each resize, once the drag panel is initialized, recomputes its layout and passes its offsets
 * and zoom to the icon creator; moves are ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class LayoutResizeListener implements ControlListener {
    final DragPanel layoutHost;
    private final IconCreator layoutUpdater;

    LayoutResizeListener(DragPanel emblemPanel, IconCreator creator) {
        this.layoutHost = emblemPanel;
        this.layoutUpdater = creator;
    }

    @Override
    public void controlMoved(ControlEvent e) {
    }

    @Override
    public void controlResized(ControlEvent e) {
        if (layoutHost.isInitialized()) {
            // Runs before setCenter reads offsetX, offsetY and zoom from the panel.
            layoutHost.updateLayout();
            layoutUpdater.setCenter(layoutHost.offsetX, layoutHost.offsetY, layoutHost.zoom);
        }
    }


}

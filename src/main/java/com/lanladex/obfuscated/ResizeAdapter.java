/*
 * Passes each resize event of the control it is attached to on to the owning BackupSyncPanel's
 * updateSize.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeAdapter extends ControlAdapter {
    
    final BackupSyncPanel owner;
    
    ResizeAdapter(BackupSyncPanel panel) {
        owner = panel;
    }
    
    @Override
    public void controlResized(ControlEvent e) {
        owner.updateSize();
    }
}

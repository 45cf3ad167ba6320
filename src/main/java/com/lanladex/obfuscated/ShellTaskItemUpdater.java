/*
 * Runnable that applies the owner's current status as an overlay icon on the taskbar item of each
 * visible, undisposed shell of the owner's display. Shells without a live task item are skipped.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskItem;

class ShellTaskItemUpdater implements Runnable {
    final TaskbarOverlayUpdater owner;

    ShellTaskItemUpdater(TaskbarOverlayUpdater owner) {
        this.owner = owner;
    }

    public void run() {
    	final Shell[] shells = owner.display.getShells();

    	if (shells.length == 0) {
    		return;
    	}

    	for (Shell shell: shells) {
    		if (shell.isDisposed() || !shell.isVisible()) {
    			continue;
    		}

    		final TaskItem taskItem = owner.findTaskItem(shell);
    		if (taskItem == null || taskItem.isDisposed()) {
    			continue;
    		}

    		// Upload, sync and backup statuses show the sync icon; a warning shows the error icon;
    		// notifications and normal clear the overlay; any other status leaves it as it was.
    		switch (owner.status) {
    		case UPLOAD_IN_PROGRESS:
    			owner.setSyncIcon(taskItem);
    			break;
    		case SYNC_IN_PROGRESS:
    		case BACKUP_IN_PROGRESS:
    			owner.setSyncIcon(taskItem);
    			break;

    		case WARNING:
    			owner.setErrorIcon(taskItem);
    			break;

    		case NOTIFICATIONS:
    		case NORMAL:
    			owner.clearOverlay(taskItem);
    			break;

    		default:
    			break;
    		}
    	}    
	}
}

/*
 * Keeps the overlay icon on the system task bar item in step with sync status. It listens on the
 * event bus for status changes and window openings and stores the latest status. For each update
 * it queues a ShellTaskItemUpdater, built from this object, on the display's UI thread. The
 * package-visible findTaskItem and the three overlay setters act on a task item for a given shell.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;

public class TaskbarOverlayUpdater implements ArgumentDispatcher {
    private final IconSet iconCache;

    /**
     * Starts as NORMAL and changes when a STATUS_CHANGED event carries a different state.
     */
    SyncState2 status = SyncState2.NORMAL;

    final Display display;

    public TaskbarOverlayUpdater(Display display) {
        this.display = display;
        iconCache = new IconSet(128);
        // The first update is queued before registering, so an overlay update is requested even if
        // no event ever arrives.
        refreshOverlay();
        EventBus eventBus = ClientSession2.getEventBus();
        eventBus.register(this, new SyncEvent[]{SyncEvent.STATUS_CHANGED, SyncEvent.WINDOW_OPENED});
    }

    TaskItem findTaskItem(Shell shell) {
        // Shell icons are applied before the early return, so they are set even when the display
        // has no system task bar.
        ShellIconLoader.applyShellIcons(shell);
        TaskBar systemTaskBar = display.getSystemTaskBar();
        if (systemTaskBar == null) {
            return null;
        }
        TaskItem taskItem;
        // In mode 1 the item for a null shell is used instead of the item for this shell.
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
            taskItem = systemTaskBar.getItem(null);
        } else {
            taskItem = systemTaskBar.getItem(shell);
        }
        return taskItem;
    }

    @Override
    public void invoke(SyncEvent e, Object source, Object... args) {
        switch(e) {
        case WINDOW_OPENED:
            refreshOverlay();
            break;
        case STATUS_CHANGED:
            // A STATUS_CHANGED event must carry a SyncState2 as its first argument.
            SyncState2 state = (SyncState2) args[0];
            // An event repeating the stored state is ignored, so it queues no extra update.
            if (state == status) {
                return;
            }
            status = state;
            refreshOverlay();
            break;
        default:
            break;
        }
    }

    private void refreshOverlay() {
        // Once the display is disposed nothing is queued, so events that arrive during shutdown
        // are dropped.
        if (display.isDisposed()) {
            return;
        }
        // asyncExec lets events raised on any thread update the task bar on the UI thread.
        display.asyncExec(new ShellTaskItemUpdater(this));
    }

    final void clearOverlay(TaskItem taskItem) {
        taskItem.setOverlayImage(null);
    }

    void setSyncIcon(TaskItem taskItem) {
        taskItem.setOverlayImage(iconCache.getSyncOverlay());
    }

    void setErrorIcon(TaskItem taskItem) {
        taskItem.setOverlayImage(iconCache.getWarningOverlay());
    }
}

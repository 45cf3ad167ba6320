/*
 * Drives the system tray icon. The constructor loads images, creates the tray item when the
 * display has a system tray, and registers on the event bus for STATUS_CHANGED and WINDOW_CLOSED.
 * Selection, menu-detect and timer helpers receive this object and can reach its package-visible
 * members. Status changes are handed to the UI thread through display.asyncExec. In high-contrast
 * mode every icon refresh shows the plain logo, and disposing the tray releases the images.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.misc.EOnlineStatus;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class TrayController implements ArgumentDispatcher, DisposeListener {

	/**
	 * Package-visible so the helper classes can reach them. tray is null when the display has no
	 * system tray, and item then stays null.
	 */
	Display display;
	TrayItem item;
	Tray tray;
    private IconSet trayImages;
    private CountedImage logoImage;
    /**
     * The last state from STATUS_CHANGED; NORMAL until the first event.
     */
    SyncState2 status;
    /**
     * Shown by onShellShown at most once while visible, because showing it sets it invisible.
     */
    private final MessageInfo stillRunningNotice;

    /**
     * initIcons must run before initTray, since createTrayItem sets an image at once. display is
     * assigned only after initTray, so code run from initTray must use tray.getDisplay() instead.
     */
    public TrayController(Display display) {
        initIcons();
        initTray(display);
        this.display = display;
        status = SyncState2.NORMAL;
        ClientSession2.getEventBus().register(this, new SyncEvent[]{ SyncEvent.STATUS_CHANGED, SyncEvent.WINDOW_CLOSED });
        stillRunningNotice = new MessageInfo(LocalizedMessages.getString("Systray.stillRunning_title"), LocalizedMessages.getString("Systray.stillRunning_message"), true);
    }

    /**
     * Example without optional items: show, EmptyAction, status, pause, EmptyAction,
     * staticItems[1]. With them: show, EmptyAction, status, pause, EmptyAction, opt[0], opt[1],
     * EmptyAction, staticItems[1]. The optionalItems null check keeps two EmptyAction entries from
     * sitting next to each other.
     */
    void buildMenu() {
        MenuAction staticItems[] = createStaticItems();
        MenuAction syncStatus = createSyncStatusItem();
        MenuAction pauseSync = createBackupItem();
        MenuAction optionalItems[] = createOptionalItems();
        ArrayList menuItems = new ArrayList();
        menuItems.add(staticItems[0]);
        if(syncStatus != null || pauseSync != null)
        {
            menuItems.add((new EmptyAction()).initFacade(null, null));
            if(syncStatus != null)
                menuItems.add(syncStatus);
            if(pauseSync != null)
                menuItems.add(pauseSync);
            if(optionalItems == null)
                menuItems.add((new EmptyAction()).initFacade(null, null));
        }
        if(optionalItems != null)
        {
            menuItems.add((new EmptyAction()).initFacade(null, null));
            menuItems.add(optionalItems[0]);
            menuItems.add(optionalItems[1]);
            menuItems.add((new EmptyAction()).initFacade(null, null));
        }
        menuItems.add(staticItems[1]);
        WidgetFactory.showContextMenuWithDefault((MenuAction[])menuItems.toArray(new MenuAction[menuItems.size()]), 0);
    }

    /**
     * The three refresh methods differ only in the normal-contrast image: sync logo, warning logo
     * or plain logo. High contrast always uses logoImage.
     */
    final void refreshIconNormal() {
    	if(tray.getDisplay().getHighContrast()) {
    		item.setImage(logoImage.getImage());
    	} else {
    		item.setImage(trayImages.getSyncLogo());
    	}
    }

    final void refreshIconAlt() {
    	if(tray.getDisplay().getHighContrast()) {
    		item.setImage(logoImage.getImage());
    	} else {
    		item.setImage(trayImages.getWarningLogo());
    	}
    }

    final void refreshIconHover() {
    	if(tray.getDisplay().getHighContrast()) {
    		item.setImage(logoImage.getImage());
    	} else {
    		item.setImage(trayImages.getLogo());
    	}

    }

    private void createTrayItem() {
        item = new TrayItem(tray, SWT.NONE);
        refreshIconHover();
        ReentrantSelectionListener ev = new ReentrantSelectionListener(this);
        item.addSelectionListener(ev);
        item.addListener(SWT.MenuDetect, new ForwardingListener2(this));
        // Starts the 10-second timer once the item and its listeners exist.
        scheduleRefresh();
    }

    private MenuAction createBackupItem() {
        DownloadWorkerPool downloadPool = AppContext.getSettings().getScheduler();
        return (new PauseResumeDownloadAction(this, downloadPool)).initFacade(null, null);
    }

    /**
     * Returns an empty string while the core runtime is inactive. Speeds are shown only when the
     * status is ONLINE or SERVER_ONLY; other states show just "Lanladex (status)".
     */
    final String getTooltipText() {
        if(AppContext.isInitialized())
        {
            String downloadSpeed = ClientSession2.getClientSession().getDownloadSpeedText();
            String uploadSpeed = ClientSession2.getClientSession().getUploadSpeedText();
            OnlineStatusTracker tracker = new OnlineStatusTracker(DataApplication.getCurrentFrontend());
            // This local shadows the status field.
            String status = "";
            // Any status outside these four cases leaves status empty, which gives "Lanladex ()".
            switch(tracker.getOnlineStatus()) {
            	case OFFLINE:
            		 status = LocalizedMessages.getString("Systray.2");
            		 break;
            	case CONNECTING:
            		 status = LocalizedMessages.getString("Systray.1");
            		 break;
            	// SERVER_ONLY falls through to ONLINE and shares its text. ONLINE needs no break
            	// because it is the last case.
            	case SERVER_ONLY:
            	case ONLINE:
            		 status = LocalizedMessages.getString("Systray.3");
            }
            // getOnlineStatus is queried again here. For ONLINE the result is "Lanladex (" + the
            // Systray.3 text + ")", a newline, then Systray.upanddown filled with upload speed and
            // then download speed.
            if(tracker.getOnlineStatus() == EOnlineStatus.ONLINE || tracker.getOnlineStatus() == EOnlineStatus.SERVER_ONLY)
            {
                return (new StringBuilder("Lanladex (")).append(status).append(")\n").append(LocalizedMessages.getString("Systray.upanddown", uploadSpeed, downloadSpeed)).toString();
            } else
            {
                return (new StringBuilder("Lanladex (")).append(status).append(")").toString();
            }
        } else
        {
            return "";
        }
    }

    private MenuAction createSyncStatusItem() {
        UploadManager uploadManager = AppContext.getSettings().getUploadManager();
        return (new UploadPauseAction(this, uploadManager)).initFacade(null, null);
    }

    private MenuAction[] createStaticItems() {
        return (new MenuAction[] {
            (new SystrayShowAction(this)).initFacade(null, null), (new SystrayItemAction(this)).initFacade(null, null)
        });
    }

    private MenuAction[] createOptionalItems() {
        // Present only while AppContext is initialized and the transfer manager is enabled.
        // buildMenu reads SystrayAction as [0] and AllSeenSystrayItem as [1].
        if(isFeatureEnabled())
            return (new MenuAction[] {
                (new SystrayAction(this)).initFacade(null, null), (new AllSeenSystrayItem(this)).initFacade(null, null)
            });
        else
            return null;
    }

    /**
     * STATUS_CHANGED expects an SyncState2 in args[0], and WINDOW_CLOSED expects a Shell
     * there; a different type fails the cast.
     */
    public void invoke(SyncEvent event, Object element, Object... args) {
        // Any other event is ignored.
        switch(event) {
        case STATUS_CHANGED: 
            status = (SyncState2)args[0];
            notifyStatusChanged();
            break;

        case WINDOW_CLOSED: 
            onShellShown((Shell)args[0]);
            break;
        }
    }

    private void onShellShown(Shell shell) {
        if(!shell.isVisible() || shell.isDisposed())
            return;
        // The notice appears only when logged out, while it is still marked visible, and while no
        // other shell is visible. It is then marked invisible, so it does not repeat until
        // something sets it visible again.
        if(MessageInfo.isLoggedOut() && stillRunningNotice.isVisible() && !hasOtherVisibleShell(shell))
        {
            FacadeApplication.getMainWindow().showMessageInfo(stillRunningNotice);
            stillRunningNotice.setVisible(false);
        }
    }

    private boolean hasOtherVisibleShell(Shell shell) {
        // Display.getCurrent() returns null off the UI thread, so this must run on the UI thread.
        Shell shells[] = Display.getCurrent().getShells();
        if(shells.length > 0)
        {
            Shell candidates[] = shells;
            int count = candidates.length;
            for(int index = 0; index < count; index++)
            {
                Shell test = candidates[index];
                if(test != shell && !test.isDisposed() && test.isVisible())
                    return true;
            }

        }
        return false;
    }

    private boolean isFeatureEnabled() {
        if(!AppContext.isInitialized() || !ClientSession2.getClientSession().getTransferManager().isEnabled())
            return false;
        else
            return true;
    }

    final void initTray(Display display) {
        tray = display.getSystemTray();
        if(tray != null)
        {
            createTrayItem();
            tray.addDisposeListener(this);
        }
    }

    private void initIcons() {
        logoImage = (new ImageLoader3("logo/lanladex_48_rp.png")).load();
        // The tray icon set uses 48-pixel images when the provider's mode is 2, and 16-pixel
        // images otherwise.
        int size = FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 2 ? 48 : 16;
        trayImages = new IconSet(size);
    }

    final void scheduleRefresh() {
        // Schedules a single run of TrayRefreshTimer after 10 000 ms.
        tray.getDisplay().timerExec(10000, new TrayRefreshTimer(this));
    }

    private void notifyStatusChanged() {
        // asyncExec on a disposed display would throw. The update runs later on the UI thread, so
        // the event sender does not wait for it.
        if(display.isDisposed()) {
        	return;
        } else {
            display.asyncExec(new TrayUpdateTask(this));
            return;
        }
    }

	/**
	 * Registered on the tray in initTray. logoImage is checked for null here, while trayImages is
	 * not.
	 */
	public void widgetDisposed(DisposeEvent event) {
		trayImages.dispose();
		if(logoImage != null) {
			logoImage.dispose();
		}
	}

}

/*
 * Handles SWT key events and dispatches exact key-and-modifier combinations to hidden actions.
 * These include opening a browser window on the current context's URL, enabling debug options,
 * setting the concurrent download limit, showing the debug popup and launching diagnostics. Others
 * toggle the experimental bandwidth settings or the sharing UI, or run takedown and maintenance
 * tasks. The branches keep no state here; they change shared static flags or call the main window
 * directly.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Global key handler for hidden shortcuts. MOD1 is Ctrl, or Cmd on macOS. The states are matched
 * exactly, so extra modifiers do not trigger a shortcut. ESC and Ctrl+Shift+W do nothing.
 */
class DisplayFilter implements Listener {
	final AppLauncher owner;

	DisplayFilter(AppLauncher owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event key) {
		if (key.keyCode == SWT.ESC || key.keyCode == 27) {
		} else if (key.keyCode == 't' && key.stateMask == SWT.MOD1 && !AppFlags.verbose) {
			// Ctrl+T works only when not verbose. It opens a window on the active window's context
			// URL, and falls back to the no-argument window, which may require a login, when there
			// is no active window or no URL.
			MainWindow titled = FacadeApplication.getMainWindow().getActionSet();
			String ctx = null;
			if (titled != null) {
				try {
					// An empty context throws ItemEmptyException, which leaves ctx null and so
					// selects the default window.
					ctx = titled.getContext().getUrl();
				} catch (ItemEmptyException e) {
				}
			}
			if (ctx != null)
				new MessageWindow(ctx).open();	 
			else new MessageWindow().open();	 
		} else if (key.keyCode == 'u' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			// Only sets the flag; no shortcut here clears it again.
			Constants.debugOptionEnabled = true;
		} else if (key.keyCode == 'm' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			try {
				// askText throws TaskAbortedException undeclared; this lets it be caught
				if (false) {
					throw (TaskAbortedException) null;
				}
				// Input that is not a number, and a cancelled prompt, leave the download limit
				// unchanged.
				String input = FacadeApplication.getMainWindow().askText(null, "Parallel downloads", "How many concurrent downloads should be allowed?", "3");
				AppContext.getSettings().getScheduler().setMaxConcurrentDownloads(Integer.parseInt(input));
			} catch (NumberFormatException | TaskAbortedException e) {
			}
		} else if (key.keyCode == 'd' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			new DebugMenuAction().getPopup().show(key.stateMask);
		} else if (key.keyCode == 'g' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			new CommandLauncher(new DiagnosticsCommand()).launch(CommandRegistry.getInstance());
		} else if (key.keyCode == 'f' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			new DebugMenuAction().getPopup().show(key.stateMask);
		} else if (key.keyCode == 'h' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			BandwidthProperties.showExperimental = true;	
		} else if (key.keyCode == 'w' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
		} else if (key.keyCode == 'a' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			new TakedownNoticeAction().initFacade(FacadeApplication.getMainWindow().getActionSet(),null).execute();
		} else if (key.keyCode == 's' && key.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
			// The mode is toggled first and then read back, so the message names the state now in
			// effect.
			ShareFileAction.setShareMode(!ShareFileAction.isShareMode());
			FacadeApplication.getMainWindow().showMessage("Sharing UI", 
					"The Sharing UI is now set to the " + (ShareFileAction.isShareMode()?"new":"old") + " behavior.");
		} else if (key.keyCode =='n' && key.stateMask == (SWT.MOD1 | SWT.ALT)) {
			MainWindow titled = FacadeApplication.getMainWindow().getActionSet();
			// Ctrl+Alt+N does nothing unless a main window is active.
			if (titled!=null)
				new MaintenanceCheckTask().initFacade(titled, null).execute();
		}
	}
}

package com.lanladex.platform;

import com.lanladex.obfuscated.ActionFactory2;
import com.lanladex.obfuscated.ActionBundler;
import com.lanladex.obfuscated.GuiLifecycle;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.obfuscated.MainActionProvider;
import com.lanladex.obfuscated.MainWindow;
import com.lanladex.obfuscated.TaskbarOverlayUpdater;
import com.lanladex.obfuscated.TrayController;
import com.lanladex.platform.browser.menu.WinActionBundler;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The GUI lifecycle of the Windows-style desktop (also used with SWT on GTK): menu bars built by
 * WinActionBundler, a tray icon, the taskbar overlay and a hidden shell as the parent of dialogs
 * that have no window to belong to.
 */
public class WinPlatform implements GuiLifecycle {

	private Shell defaultParent;

	public ActionBundler createActionBundler(Display display, ActionFactory2 actionFactory2) {
		return new WinActionBundler(actionFactory2);
	}

	public ActionFactory2 createActionLibrary(MainWindow mainWindow) {
		return new MainActionProvider(mainWindow);
	}

	/**
	 * A hidden shell on the default display, created on the first call and again once disposed.
	 * Must be called on the display thread.
	 */
	public synchronized Shell getDefaultParent() {
		if (defaultParent == null || defaultParent.isDisposed()) {
			defaultParent = new Shell(Display.getDefault());
		}
		return defaultParent;
	}

	public void initTray(Display display) {
		new TrayController(display);
	}

	public void initBarIcon(Display display) {
		new TaskbarOverlayUpdater(display);
	}

	/**
	 * Creates the default parent once the display is set up, so dialogs opened later find it.
	 */
	public void notifyInitializedGui(Display display) {
		getDefaultParent();
	}

	/**
	 * True when no shell other than the hidden default parent is open and visible.
	 */
	public boolean hasNoMoreShellsOpen() {
		Display display = Display.getCurrent();
		if (display == null || display.isDisposed()) {
			return true;
		}
		for (Shell shell : display.getShells()) {
			if (shell != defaultParent && !shell.isDisposed() && shell.isVisible()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the message bundles for the current locale: the user's language once the settings
	 * exist, the default locale before that.
	 */
	public void ensureLanguageSet() {
		LocalizedMessages.getInstance().setLocale(LocalizedMessages.getCurrentLocale());
	}

	/**
	 * Nothing to do here: this desktop gives the application no system menu entries of its own.
	 */
	public void disableSystemMenuEntries() {
	}
}

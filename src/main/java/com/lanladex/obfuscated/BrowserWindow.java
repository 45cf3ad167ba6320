package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The SWT shell of a main window. The shell is made first, so that the facade can be built with
 * it as parent of its dialogs; setup then fills it with the menu bar, the browser composite and the status bar
 * of that facade and opens it. The shell's data is this window, which is how open windows are
 * found.
 */
public class BrowserWindow implements ViewController2 {

	final Shell shell;
	/** Where the position, size, maximized state and sash weights are kept. */
	final FolderViewSettings window;
	SashForm sashForm;
	/** The side panel; its rows hold the account they were made for. */
	private PerspectiveComposite sidePanel;
	private SyncStatusPanel statusPanel;
	private final int[] size;
	private MainWindow facade;
	private ActionBundler actionBundler;

	public BrowserWindow(FolderViewSettings settings, Point location) {
		this.window = settings;
		shell = new Shell(FacadeApplication.getDisplay(), SWT.SHELL_TRIM);
		shell.setData(this);
		if (location != null) {
			shell.setLocation(location);
		}
		// The shell opens at a set size, the one it was left at (WindowStateListener keeps it, so it
		// is read before the listener comes): one opened at none is not laid out again when a page's
		// table gets its rows. It is set once the menu bar is in place, which the layout takes.
		size = settings.getSize(1000, 700);
		shell.addControlListener(new WindowStateListener(this, settings));
		shell.addDisposeListener(new WindowDisposeListener(this));
		shell.addDisposeListener(new ShellDisposeListener(this));
	}

	/**
	 * Builds the content for the given facade and opens the shell.
	 */
	public void setup(MainWindow facade, GuiLifecycle guiService) {
		this.facade = facade;
		Theme theme = Theme.getInstance(shell.getDisplay());
		actionBundler = guiService.createActionBundler(shell.getDisplay(), facade.getActionLibrary());

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		shell.setLayout(layout);

		sashForm = new SashForm(shell, SWT.HORIZONTAL);
		sashForm.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// the side panel: the perspectives and their folder trees, left of the account view
		sidePanel = new PerspectiveComposite(sashForm, theme, new PerspectivePanelHost(facade), actionBundler);
		BrowserComposite content = new BrowserComposite(sashForm, theme, facade, actionBundler);
		sashForm.setWeights(window.getWeights() != null && window.getWeights().length == 2 ? window.getWeights() : new int[] { 1, 4 });
		sashForm.addControlListener(new ControlResizeListener(this));

		Composite statusBar = new Composite(shell, SWT.NONE);
		statusBar.setLayoutData(new GridData(GridData.FILL, SWT.BOTTOM, true, false));
		statusBar.setLayout(new GridLayout(1, false));
		statusPanel = new SyncStatusPanel(statusBar, theme, facade);

		facade.setView(this, content);
		// The menu items ask the window's view whether they are enabled, so the bar is built once the view is set.
		new MenuBarManager(shell, new LibraryActionView(facade.getActionLibrary(), facade.getContext().getElementNavigator()), actionBundler);
		shell.setSize(size[0], size[1]);
		shell.open();
	}

	/**
	 * At a sign-out: the side panel's rows go with the account they were made for. Left up until the
	 * next sign-in, a row that reloaded meanwhile (a request of that session handing it an element
	 * after the sign-out) listed the account's folders through its user element, whose owner is who
	 * is signed in: items made for the anonymous user, which the element cache (by element key) gave
	 * to that account's next session, whose favourites then never came (Null key): showAccount ended
	 * the program.
	 */
	void dropAccount() {
		sidePanel.tree.getTree().removeAll();
	}

	/**
	 * After a sign-in into this open window: the side panel is made anew for the account signed in
	 * now, in its place and at its width, and the status bar reads that account.
	 */
	void showAccount() {
		int[] weights = sashForm.getWeights();
		sidePanel.dispose();
		sidePanel = new PerspectiveComposite(sashForm, Theme.getInstance(shell.getDisplay()), new PerspectivePanelHost(facade), actionBundler);
		sidePanel.moveAbove(null);
		sashForm.setWeights(weights);
		sashForm.layout(true, true);
		statusPanel.refreshAll();
	}

	public MainWindow getFacade() {
		return facade;
	}

	public ActionBundler getActionBundler() {
		return actionBundler;
	}

	public Control getControl() {
		return shell;
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void refreshContent() {
		if (!shell.isDisposed()) {
			shell.layout(true, true);
		}
	}

	/**
	 * Brings the window to the front, restoring it when minimized.
	 */
	public void activate() {
		if (!shell.isDisposed()) {
			shell.setMinimized(false);
			shell.forceActive();
		}
	}

	public void showError(FeedbackException e) {
		new FeedbackReporter(shell).reportResult(e);
	}
}

/*
 * Builds and runs a modal preferences window: a row of nine tabs, a full-width separator, and a
 * content pane below that spans both grid columns. Each tab gets a panel factory bound to this
 * host and to the PreferencesDialog, and the dialog's mode picks the first tab. Progress calls
 * switch tabs. Refresh calls copy the selected page's controller message into the content pane and
 * regrow the shell. Disposing the shell cancels the content pane.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ComponentHost implements ProgressListener2, Refreshable10,DisposeListener {
	TabbedPanel selector;
	private FooterPane contentPane;
	private Shell shell;

	public ComponentHost(Shell parent, PreferencesDialog dd) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		// Stores this host on the shell, so code that holds only the shell can reach it through
		// getData.
		shell.setData(this);
		shell.setText(dd.getTitle());
		shell.addDisposeListener(this);
		dd.setHost(this);
		ShellIconLoader.applyShellIcons(shell);
		GridLayout layout6 = new GridLayout(2, false);
		layout6.marginWidth = 0;
		layout6.marginHeight = 0;
		shell.setLayout(layout6);
		createSelectorItems(shell, dd);
		WidgetFactory.createFullWidthSeparator(shell);

		contentPane = new PreferencesSaveTask(this, shell, dd.getRootPage());
		contentPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Runs only after contentPane is assigned, so any refresh triggered by the selection finds
		// it set.
		selector.selectIndex(dd.getMode());
	}

	/**
	 * The order of the tabs here is the index order used by the dialog mode and by onProgress.
	 */
	private void createSelectorItems(Composite parent, PreferencesDialog dd) {
		selector = new TabbedPanel(parent, this);
		new ItemTitleCanvas(selector, new WidgetBinding(this, LocalizedMessages.getString("PreferencesSelectorFacade.0"), new ImageLoader3("preferences/cog.png"), dd));
		new ItemTitleCanvas(selector, new ProvidedPanelFactory(this, LocalizedMessages.getString("PreferencesSelectorFacade.1"), new ImageLoader3("preferences/connect.png"), dd));
		new ItemTitleCanvas(selector, new DialogPanelFactory(this, LocalizedMessages.getString("PreferencesSelectorFacade.9"), new ImageLoader3("preferences/computer.png"), dd));
		new ItemTitleCanvas(selector, new UiPanelProvider(this, LocalizedMessages.getString("PreferencesSelectorFacade.4"), new ImageLoader3("preferences/drive.png"), dd));
		new ItemTitleCanvas(selector , new ItemPanelTab(this, LocalizedMessages.getString("PreferencesSelectorFacade.8"), new ImageLoader3("preferences/cart.png"), dd));
		new ItemTitleCanvas(selector , new ViewFactory(this, LocalizedMessages.getString("PreferencesSelectorFacade.5"), new ImageLoader3("preferences/bell.png"), dd));
		new ItemTitleCanvas(selector, new ComposableTabFactory(this, LocalizedMessages.getString("PreferencesSelectorFacade.3"), new ImageLoader3("preferences/key.png"), dd));
		new ItemTitleCanvas(selector, new ChildPanelFactory(this, LocalizedMessages.getString("PreferencesSelectorFacade.2"), new ImageLoader3("preferences/user.png"), dd));
		new ItemTitleCanvas(selector, new PageFactory(this, LocalizedMessages.getString("PreferencesSelectorFacade.7"), new ImageLoader3("preferences/asterisk_yellow.png"), dd));
	}

	public void open() {
		updateSize(true);
		WidgetFactory.centerShell(shell);
		shell.open();
	}

	private void updateSize(boolean updateMinimum) {
		// With updateMinimum the start size is 0x0, so the shell takes its preferred size.
		// Otherwise the shell never shrinks. Either way it is at least 640x480, so a preferred
		// 500x700 becomes 640x700.
		Point size = updateMinimum?new Point(0,0):shell.getSize();
		Point configSize = shell.computeSize(-1, -1);

		int width = Math.max(size.x, configSize.x);
		int height = Math.max(size.y, configSize.y);

		width = Math.max(width, 640);
		height = Math.max(height, 480);
		shell.setSize(width, height);
	}

	public void onProgress(int index) {
		selector.selectIndex(index);
	}

	public void refresh() {
		// With no tab selected the message is left unchanged, but the shell is still resized.
		if(selector.getSelected()!= null) {
		SectionPage  page = (SectionPage) selector.getSelected().getContents();
		contentPane.setMessage(page.getController().getMessage());
		}
		updateSize(false);
	}

	public void refreshContent() {
		refresh();
	}

	public void onClose() {	}

	public void widgetDisposed(DisposeEvent e) {
		// Closing the shell by any path cancels the content pane.
		contentPane.onCancel();
	}

	public Control getControl() {
		return shell;
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}



}

package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * The storage panel of a main window's status bar: the drive icon and the account's used of total
 * space, its link opening the account page where more space is had. The text comes from the
 * window's storage model (StorageInfoProvider, the one its storage popup shows), read anew on
 * refresh: a change of the account's quota (its sign-in's quota, a usage adjustment) resets the
 * session's AttachListeners, this one among them.
 */
public class UpgradeWidget extends Composite implements SelectionListener, AttachListener {

	private final StorageInfoProvider model;

	private final Link storageLink;

	public UpgradeWidget(Composite parent, NavigationFacade navigator) {
		super(parent, SWT.NONE);
		model = navigator.mainFacade.getElementView().getContextMenu();
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		WidgetFactory.createImageLabel(this, model.getDriveIcon());
		storageLink = WidgetFactory.createLinkWithText(this, model.getStorageText());
		storageLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		storageLink.addSelectionListener(this);
		// held weakly by the session, as long as this widget is
		ClientSession2.getSearchEngine().register(this);
	}

	public void onReset() {
		FacadeApplication.asyncExecWidget(this, this::refresh);
	}

	public void refresh() {
		if (!isDisposed()) {
			storageLink.setText(model.getStorageText());
			layout();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		model.handleAction(getShell(), e.text);
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The status bar supports the the user with information on the current activity, the current
 * usage of resources such as disk space and network capacity as well as hints on upgrade
 * possibilities of the current account.  
 */
public class SyncStatusPanel extends Composite {
	
	/** Status bar */
	private SearchBox statusLabel;

	/** Displays information about currently uploaded and downloaded data */
	private BusyCursorManager activityPanel;

	/** Panel to display upgrade information / open quota management dialog */
	private UpgradeWidget upgradeWidget;

	/**
	 * Two columns: the toolbar on the left and a growing area holding the upgrade widget or a
	 * filler label, then the status label.
	 */
	public SyncStatusPanel(final Composite statusBar, Theme theme, MainWindow mainWindow) {
		super(statusBar, SWT.NONE);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 3;
		gridLayout.horizontalSpacing = 3;
		this.setLayout(gridLayout);

		settingsModel = mainWindow.getNavigator();
		toolbar = new ToolbarPanel(this, settingsModel);
		GridData tbGD = new GridData(SWT.FILL, SWT.CENTER, false, false);
		toolbar.setLayoutData(tbGD);

		Composite statusBarLeft = new Composite(this, SWT.NONE);
		statusBarLeft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		GridLayout gridLayout2 = new GridLayout(2, false);
		gridLayout2.marginHeight = 0;
		gridLayout2.marginWidth = 0;

		statusBarLeft.setLayout(gridLayout2);

		// The upgrade widget appears only when not verbose and uploads are allowed; the spacing
		// label keeps the column count the same.
		if((!AppFlags.verbose) && mainWindow.canUpload()) {
			upgradeWidget = new UpgradeWidget(statusBarLeft, settingsModel);
			GridData gd;
			
			// Mode 1 centres the widget vertically; any other mode fills the cell height.
			if(FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
			    gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			    
			} 
			else {
			    gd = new GridData(SWT.FILL, SWT.FILL, true, false);	    
			}	
			
			upgradeWidget.setLayoutData(gd);
		}
		else {
			WidgetFactory.createSpanningLabel(statusBarLeft, false, 1);
		}

		// The activity panel is tied to the shell, not to this layout.
		activityPanel = new BusyCursorManager(statusBar.getShell(), mainWindow, settingsModel);
		
		statusLabel = new SearchBox(statusBarLeft, theme, mainWindow.getSearchField());
		GridData data = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		// Fixed width keeps the status label from being pushed by the left area.
		data.widthHint = 220;
		statusLabel.setLayoutData(data);
	}

	/**
	 * Does nothing once disposed; the upgrade widget may be absent.
	 */
	public void refreshAll() {

		if (!this.isDisposed()) {
			if (upgradeWidget != null)
				upgradeWidget.refresh();
			activityPanel.refresh();
			statusLabel.refresh();
		}
	}

	private ToolbarPanel toolbar;
	private NavigationFacade settingsModel;
}

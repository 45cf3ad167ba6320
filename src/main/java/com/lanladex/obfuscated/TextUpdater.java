// The note under the add buttons of BrowserView and SyncOverviewPane: adding backup or sync folders is a Pro feature (AddBackupFolderAction checks hasContent), so accounts without it are told so; refreshed with the pane.
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TextUpdater {

	private final Label label;

	public TextUpdater(Composite parent) {
		this.label = WidgetFactory.createWrappingLabel(parent, "");
		((GridData) this.label.getLayoutData()).widthHint = 76;
		updateText();
	}

	/**
	 * Shows the note only while the account cannot add folders; a hidden note takes no room.
	 */
	public void updateText() {
		if (this.label.isDisposed()) {
			return;
		}
		UserContainer account = ElementFacade.getAccountSettings();
		boolean allowed = account == null || account.hasContent();
		this.label.setText(allowed ? "" : LocalizedMessages.getString("BuyTradeFacade.Pro.BackupFolder.Feature"));
		this.label.setVisible(!allowed);
		((GridData) this.label.getLayoutData()).exclude = allowed;
	}
}

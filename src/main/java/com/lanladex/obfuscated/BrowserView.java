/*
 * Builds a one-column strip of action buttons for the selected sync item and keeps their enabled
 * state in step with it. setItem stores the item and calls refresh, which reads the item's
 * trashed, enabled and interval flags to decide which buttons can be used. With no item, every
 * button except the optional add-backup button is disabled. handleSelection builds a status text
 * from the item's plan, problem and failure history and shows it in a log window. openProperties
 * opens the properties dialog for an item that is not trashed. The add-backup button and the text
 * updater exist only when the view is built with showAddBackup.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.PathIOException;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserView extends Composite {

	private static final Logger log = LoggerFactory.getLogger(BrowserView.class);

	private Button addBackupButton;

	Button synchronizeButton;

	private Button logButton;

	private Button showOnDiskButton;

	private Button propertiesButton;

	private Button removeButton;

	private TextUpdater textUpdater;

	private SyncItem item;

	final MainWindow mainWindow;

	public BrowserView(Composite parent, MainWindow mainWindow, boolean showAddBackup) {
		super(parent, 0);
		this.mainWindow = mainWindow;
		createButtons(showAddBackup);
	}

	/**
	 * Every button gets the same non-grabbing fill layout data with a minimum width of 76, so the
	 * column lines up. All buttons except add-backup start disabled and stay that way until
	 * refresh sees an item.
	 */
	private void createButtons(boolean showAddBackup) {
		GridData gd;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		if (showAddBackup) {
			this.addBackupButton = WidgetFactory.createStyledButton(this, 8);
			gd = new GridData(SWT.FILL, SWT.FILL, false, false);
			gd.minimumWidth = 76;
			this.addBackupButton.setLayoutData(gd);
			this.addBackupButton.setText(LocalizedMessages.getString("FileAddBackupFolderAction.name"));
			this.addBackupButton.setEnabled(true);
			this.addBackupButton.addSelectionListener(new RunTaskSelectionListener(this));
		}

		this.synchronizeButton = WidgetFactory.createStyledButton(this, 8);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.minimumWidth = 76;
		this.synchronizeButton.setLayoutData(gd);
		this.synchronizeButton.setText(LocalizedMessages.getString("SyncOverviewWindow.6"));
		this.synchronizeButton.setEnabled(false);
		this.synchronizeButton.addSelectionListener(new ShareSelectionListener(this));

		this.logButton = WidgetFactory.createStyledButton(this, 8);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.minimumWidth = 76;
		this.logButton.setLayoutData(gd);
		this.logButton.setText(LocalizedMessages.getString("SyncOverviewWindow.2"));
		this.logButton.setEnabled(false);
		this.logButton.addSelectionListener(new ButtonSelectionListener3(this));

		this.propertiesButton = WidgetFactory.createStyledButton(this, 8);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.minimumWidth = 76;
		this.propertiesButton.setLayoutData(gd);
		this.propertiesButton.setText(LocalizedMessages.getString("SyncOverviewWindow.3"));
		this.propertiesButton.setEnabled(false);
		this.propertiesButton.addSelectionListener(new PropertiesSelectionListener(this));

		this.showOnDiskButton = WidgetFactory.createStyledButton(this, 8);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.minimumWidth = 76;
		this.showOnDiskButton.setLayoutData(gd);
		// Mode 1 selects the alternate label key for the show-on-disk button; any other mode uses
		// the default key.
		int mode = FacadeApplication.getService(ItemFlagsProvider.class).getMode();
		this.showOnDiskButton.setText(
			mode == 1 ? LocalizedMessages.getString("SyncOverviewWindow.5.mac") : LocalizedMessages.getString("DownloadsPane.ShowOnDisk"));
		this.showOnDiskButton.setEnabled(false);
		this.showOnDiskButton.addSelectionListener(new ItemInfoSelectionListener(this));

		this.removeButton = WidgetFactory.createStyledButton(this, 8);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.minimumWidth = 76;
		this.removeButton.setLayoutData(gd);
		this.removeButton.setText(LocalizedMessages.getString("SyncOverviewWindow.Remove"));
		this.removeButton.setEnabled(false);
		this.removeButton.addSelectionListener(new RemoveSyncItemListener(this));
		// The text updater is created only together with the add-backup button, so refresh must
		// skip it when it is null.
		if (showAddBackup) {
			this.textUpdater = new TextUpdater(this);
		}
	}

	/**
	 * Picks one status message in this priority order: no plan or no latest record, a scheduled
	 * run, a recorded problem, failures, and otherwise the last-run message. A null item shows
	 * nothing.
	 */
	public void handleSelection() {
		String text;
		SyncItem item = getItem();
		try {
			// getLabel throws PathIOException undeclared; this lets it be caught
			if (false) {
				throw (PathIOException) null;
			}
			if (item != null) {
				text = "";
				// The latest record is fetched only when a plan exists, so an item without a plan
				// takes the first branch instead of failing on null.
				TransferRecord status = item.getPlan() == null ? null : item.getPlan().getLatest();
				if (item.getPlan() == null || status == null) {
					text = LocalizedMessages.getString("SyncOverviewWindow.19");
				} else if (item.isScheduled()) {
					text = LocalizedMessages.getString("SyncOverview.inProgress");
				} else if (item.getProblem() != null) {
					Throwable problem = item.getProblem();
					// When the problem has no localized message, its toString is used, so the text
					// after the colon is never the word null.
					text = new StringBuilder(String.valueOf(LocalizedMessages.getString("SyncOverviewWindow.9"))).append(": ").append(
						problem.getLocalizedMessage() == null ? problem.toString() : problem.getLocalizedMessage()).toString();
				} else if (status.getFailures() != 0) {
					text = LocalizedMessages.getString("SyncOverviewWindow.21", item.getLastRun(), Integer.valueOf(status.getFailures()));
					// Above 50 failures, a notice carrying the number 50 is appended. For example,
					// 73 failures give the failure line, that notice, a blank line, and then each
					// history entry on its own line.
					if (status.getFailures() > 50) {
						text = new StringBuilder(String.valueOf(text)).append(
							LocalizedMessages.getString("SyncOverviewWindow.22", Integer.valueOf(50))).toString();
					}
					text = new StringBuilder(String.valueOf(text)).append("\n\n").toString();
					for (String str : (ArrayList<String>) status.getHistory()) {
						text = new StringBuilder(String.valueOf(text)).append(str).append("\n").toString();
					}
				} else {
					String str2;
					// Minute-interval backups use the last-change wording instead of the last-run
					// wording.
					if (item.getBackupInterval() == EBackupInterval.MINUTE) {
						str2 = "SyncOverview.lastChange";
					} else {
						str2 = "SyncOverviewWindow.20";
					}
					text = LocalizedMessages.getString(str2, item.getLastRun());
				}
				LogWindow status2 = new LogWindow(getShell(), LocalizedMessages.getString("SyncOverviewWindow.23"));
				status2.setText(text);
				// Only enabled items get a log file attached; for any other item the window shows
				// just the text.
				if (item.isEnabled()) {
					status2.setLogFile(item.getLabel());
				}
			}
		} catch (ItemEmptyException e) {
		} catch (PathIOException pathIOException) {
			log.error("could not get log file name", pathIOException);
		}
	}

	/**
	 * Opens nothing for a missing or trashed item. An ItemEmptyException raised while checking is
	 * reported as a feedback error through the main window.
	 */
	protected void openProperties() {
		SyncItem backup = getItem();
		try {
			if (backup != null && !backup.isTrashed()) {
				FacadeApplication.getMainWindow().showBackupProperties(getShell(), new BackupPropertiesDialog(backup));
			}
		} catch (ItemEmptyException e) {
			this.mainWindow.showError(new FeedbackException(e));
		}
	}

	protected SyncItem getItem() {
		return this.item;
	}

	/**
	 * Setting the item always runs refresh, so callers need no separate refresh call. Passing null
	 * disables the item buttons.
	 */
	public void setItem(SyncItem item) {
		this.item = item;
		refresh();
	}

	public void refresh() {
		if (this.item != null) {
			// These defaults apply when a read below fails: flags read before the failure keep
			// their values and the rest stay at these defaults. A failure on the trashed check
			// leaves every item button except properties disabled.
			boolean removed = true;
			boolean local = false;
			boolean minuteInterval = false;
			try {
				removed = this.item.isTrashed();
				local = this.item.isEnabled();
				minuteInterval = this.item.getBackupInterval() == EBackupInterval.MINUTE;
			} catch (ItemEmptyException e) {
			}
			settingsButtonEnable();
			this.logButton.setEnabled(!removed);
			this.showOnDiskButton.setEnabled(!removed && local);
			// Synchronize needs an item that is untrashed, enabled, not already scheduled and not
			// on the minute interval. For example, a scheduled item keeps the button disabled even
			// when it is enabled.
			this.synchronizeButton.setEnabled(!removed && local && !this.item.isScheduled() && !minuteInterval);
			this.removeButton.setEnabled(!removed);
		} else {
			this.logButton.setEnabled(false);
			this.propertiesButton.setEnabled(false);
			this.showOnDiskButton.setEnabled(false);
			this.synchronizeButton.setEnabled(false);
			this.removeButton.setEnabled(false);
		}


		// Only views built with the add-backup button have a text updater. After it updates, the
		// parent is laid out again so the new text gets its size.
		if (this.textUpdater != null) {
			this.textUpdater.updateText();
			getParent().layout();
		}
	}

	private void settingsButtonEnable() {
		this.propertiesButton.setEnabled(true); // enabled regardless of the item's state
	}
}

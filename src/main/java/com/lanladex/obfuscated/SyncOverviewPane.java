package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.tools.PathIOException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides buttons to act on synchronization folders.
 */
public class SyncOverviewPane extends Composite {

	private static final Logger log = LoggerFactory.getLogger(SyncOverviewPane.class);

	/** Main window */
	MainWindow selectedItem;

	/** Current node selection */
	private ElementHolder currentSelection;

	/** Button to add a new folder to synchronize */
	private Button syncButton;

	/** Button to start synchronization of a directory to download */
	private Button syncToLocalButton;

	/** Button to remove a synchronization folder */
	private Button removeButton;
	
	/** Button to show the log file associated with the folder */
	private Button showLogButton;

	/** Button to show the synchronized folder on disk */
	private Button showInFinderButton;

	/** Updates the text accordingly to current status */
	private TextUpdater textUpdater;

	/**
	 * Create the content of this pane.
	 * @param parent the parent composite
	 * @param theme the rendering theme
	 * @param mainWindow the main window
	 * @param forCloudBox whether to create the add button and the text updater
	 */
	public SyncOverviewPane(Composite parent, Theme theme, MainWindow mainWindow, boolean forCloudBox) {
		super(parent, SWT.NONE);
		this.selectedItem = mainWindow;
		createButtons(forCloudBox);
	}

	/**
	 * Creates the buttons of this pane.
	 */
	private void createButtons(boolean forCloudBox) {

		// single column button layout without margins
		GridLayout buttonLayout = new GridLayout(1, false);
		buttonLayout.marginWidth = 0;
		buttonLayout.marginHeight = 0;
		
		setLayout(buttonLayout);
		
		// The add button and the text updater exist only when forCloudBox is set; later code
		// checks textUpdater for null.
		if (forCloudBox) {
			// create Sync button
			syncButton = WidgetFactory.createStyledButton(this, SWT.PUSH);
			syncButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			syncButton.setText(LocalizedMessages.getString("FileAddSynchronizationAction.name"));
			syncButton.setEnabled(true);
			syncButton.addSelectionListener(new ActionSelectionAdapter2(this));
		}
		
		// create sync to local button
		syncToLocalButton = WidgetFactory.createStyledButton(this, SWT.PUSH);
		syncToLocalButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		syncToLocalButton.setText(LocalizedMessages.getString("SyncOverviewPane.syncToLocal"));
		syncToLocalButton.setEnabled(false);//initial disabled since there is no selection
		syncToLocalButton.addSelectionListener(new CommitSelectionHandler(this));

		// create remove button
		removeButton = WidgetFactory.createStyledButton(this, SWT.PUSH);
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		removeButton.setText(LocalizedMessages.getString("SyncOverviewPane.remove"));
		removeButton.setEnabled(false);//initial disabled since there is no selection
		removeButton.addSelectionListener(new PageSelectionListener2(this));

		// create show in finder button
		showInFinderButton = WidgetFactory.createStyledButton(this, SWT.PUSH);
		showInFinderButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		// The label depends on the mode reported by FlagsItemFilter; mode 1 selects the
		// show-in-finder text.
		showInFinderButton.setText(FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1 ? LocalizedMessages.getString("SyncOverviewPane.showInFinder") : LocalizedMessages.getString("DownloadsPane.ShowOnDisk"));
		showInFinderButton.setEnabled(false);//initial disabled since there is no selection
		showInFinderButton.addSelectionListener(new ItemSelectionAdapter(this));

		// create show log button
		showLogButton = WidgetFactory.createStyledButton(this, SWT.PUSH);
		showLogButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		showLogButton.setText(LocalizedMessages.getString("SyncOverviewPane.showLog"));
		showLogButton.setEnabled(false);
		showLogButton.addSelectionListener(new ButtonSelectionListener2(this));
		
		if (forCloudBox) {
			textUpdater = new TextUpdater(this);
		}
	}

	/**
	 * Open the log window in response to 'show log' button.
	 */
	protected void showSyncLog() {
		// Does nothing when the selection is not a sync folder.
		final FolderEntry node = getNodeSelection();
		if (node != null) {
			try {
				String logText = "";
				final Message30 statusMsg = node.getResult();
				final int pendingTasks = statusMsg == null ? 0 : statusMsg.getErrorCount();
				boolean syncRunning = node.isUploading();
				// A folder counts as in progress while tasks are pending, it is busy, or it is
				// queued; that is checked before the never-synced and success cases.
				if (pendingTasks > 0 || syncRunning || node.isInProgress()) {
					// Currently syncing
					logText = LocalizedMessages.getString("SyncOverviewPane.inProgress");
					if (pendingTasks > 0)
						logText = logText + " " + LocalizedMessages.getString("SyncOverviewPane.partialSuccess", pendingTasks);
				} else if (node.getLastSyncDate() == null) {
					// Not yet synced
					logText = LocalizedMessages.getString("SyncOverviewPane.neverSynchronized"); // Not yet synchronized
				} else {
					// The last synchronization succeeded
					final long successCount = statusMsg == null ? 0 : statusMsg.getSuccessCount();
					// Exactly one success uses the singular message; zero and larger counts use
					// the plural.
					if (successCount == 1) {
						logText = LocalizedMessages.getString("SyncOverviewPane.successSingular");
					} else {
						logText = LocalizedMessages.getString("SyncOverviewPane.successPlural", successCount);
					}
				}
				// A blank line separates the summary from the log lines.
				logText = logText + "\n\n";
				for (final String msg : statusMsg == null ? Collections.<String>emptyList() : statusMsg.getLogLines()) {
					logText += msg + "\n";
				}
				final LogWindow logWindow = new LogWindow(getShell(),
						LocalizedMessages.getString("SyncOverviewPane.syncLog"));
				logWindow.setText(logText);
				if (node.hasLogFile()) {
					// The log file name may throw PathIOException; it is logged, and the window
					// already holds the text.
					logWindow.setLogFile(node.getLogFileName());
				}
			} catch (ItemEmptyException e) {
				// ignored, no log is shown
			} catch (PathIOException e) {
				log.error("could not get log file name", e);
			}
		}
	}

	/**
	 * Gets the selected synchronization folder.
	 * @return the selected synchronization node or null if none selected
	 */
	protected FolderEntry getNodeSelection() {
		if (currentSelection instanceof FolderEntry) {
			return (FolderEntry)currentSelection;
		} else {
			return null;
		}
	}

	/**
	 * Gets the selected shareable item if the selection is a shareable item.
	 * @return the selected shareable item node or null if none selected.
	 */
	protected ShareableItem getFolderSelection() {
		if (currentSelection instanceof ShareableItem) {
			return (ShareableItem)currentSelection;
		} else {
			return null;
		}
	}

	/**
	 * The folder of the selection: a selected folder itself, or the folder a selected
	 * synchronization is for; null otherwise.
	 */
	public ShareableItem getSelectedItem() {
		if (currentSelection instanceof ShareableItem) {
			return (ShareableItem) currentSelection;
		}
		try {
			return getNodeSelection() != null ? getNodeSelection().getItem() : null;
		} catch (ItemEmptyException e) {
			return null;
		}
	}

	/**
	 * Set the selection. 
	 * @param selection	the selection
	 */
	public void setSelection(ElementHolder selection) {
		currentSelection = selection;
		//enable or disable the remove button, depending on whether the user owns the folder or not
		updateButtons();
	}

	/**
	 * Updates the button enable state.
	 */
	private void updateButtons() {
		// Remove, show log and show-in-finder apply only to sync folders the user owns.
		if (getNodeSelection() != null && getNodeSelection().isOwnedByMe()) {
			removeButton.setEnabled(true);
			showLogButton.setEnabled(true);
			try {
				// Show-in-finder is enabled only when the folder has a log file.
				showInFinderButton.setEnabled(getNodeSelection().hasLogFile());
			} catch (ItemEmptyException e) {
				showInFinderButton.setEnabled(false);
			}
		} else {
			removeButton.setEnabled(false);
			showLogButton.setEnabled(false);
			showInFinderButton.setEnabled(false);
		}

		ShareableItem folderSelection = getFolderSelection();
		if (folderSelection != null) {
			// The button is disabled first so an exception part way through the condition leaves
			// it off.
			syncToLocalButton.setEnabled(false);
			try {
				// Syncing to local needs the account to allow sync, an item that is not shared,
				// and write access to its container.
				syncToLocalButton.setEnabled(ElementFacade.getAccountSettings().hasContent() && folderSelection.findMatchingElement() == null && folderSelection.getContainer().can(EWriteAccessType.WRITE));
			} catch (ItemEmptyException e) {
				syncToLocalButton.setEnabled(false);
			}
		} else {
			syncToLocalButton.setEnabled(false);
		}
		
		if (textUpdater != null) {
			textUpdater.updateText();
			// The updater may change the text length, so the parent is laid out again.
			getParent().layout();
		}

	}
}

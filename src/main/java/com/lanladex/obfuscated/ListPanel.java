/*
 * Builds and runs a dialog that exports the selected items into a folder. populateContent lays out
 * a read-only path field with a chooser button, a detail line, a hidden progress bar, a status
 * area, a label driven by a timer and a hidden error count. open then adds a version combo for a
 * single available file, or a backup-point combo when backup timestamps were given, or a
 * time-machine notice, before calling super.open. waitForCompletion locks the inputs and calls
 * startExport, which resets the counters, creates a DialogParams tracker with this dialog as its
 * listener and schedules an ExportContext. onDone reports success, or lists the failures and can
 * restart with only the failed keys; shutDown stops a running transfer and aborts its files'
 * transfers.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/*
 * Dialog that exports the selected items into a local folder, optionally at a chosen file version or backup point.
 */
public class ListPanel extends ShellWindow implements ExportProgressListener {
	private Button                   chooseButton;

	/**
	 * Nothing in this class assigns it. While it is null, buildProgressText shows the preparing
	 * text, onError opens a FeedbackDialog, onDone just closes the shell and shutDown does
	 * nothing.
	 */
	ExportThread                     transfer;
	final TrafficMonitor             throughputMeter;
	List                             selectedItems;
	private final MainWindow         mainFacade;
	/**
	 * Static, so one value is shared by every dialog; while null, the path field starts from the
	 * user's home folder.
	 */
	static String                    defaultDownloadPath = null;
	private Label                    statusLabel;
	Label                            pollingLabel;
	private ProgressBar              progressBar;
	private Label                    detailLabel;
	Text                             pathText;
	DialogParams                     progressTracker;
	/**
	 * Reset to 0 by startExport and subtracted from the transfer's byte count in
	 * buildProgressText.
	 */
	long                             startTime           = 0;
	long                             successCount        = 0;
	/**
	 * Reset for each export; shown in the error label and used for the "more failed" count in
	 * onDone.
	 */
	long                             failedCount;
	/** Files the running export has finished, written or failed. */
	long                             completedCount;
	/**
	 * onDone casts keys to FilePreview and values to Throwable; cleared at the start of every
	 * export.
	 */
	Map                              errorsByElement     = new HashMap();
	/**
	 * Emptied by startExport, which is why a retry passes in a copy of it.
	 */
	Set                              failedKeys          = new HashSet();
	private Label                    errorLabel;
	Combo                            versionCombo;
	/**
	 * Long.MAX_VALUE means no specific version or backup point is chosen, so effectiveTimestamp
	 * falls back to the view's last update.
	 */
	long                             selectedTimestamp   = Long.MAX_VALUE;
	private Label                    pathLabel;
	private Label                    versionLabel;
	/**
	 * Holds Long values; an entry equal to Long.MAX_VALUE is listed as the most recent point.
	 */
	final List                       backupPoints;
	final boolean                    keepExtension;

	/**
	 * backupTimestamps may be null, which disables the backup-point mode in open. The traffic
	 * monitor is read for the current input rate when estimating the remaining time.
	 */
	public ListPanel(Shell shell, List selectedItems, MainWindow wrapper, String dropMessage, List backupTimestamps,
			boolean keepExtension)
	{
		super(shell,
				new ExportShell(dropMessage));
		this.selectedItems = selectedItems;
		mainFacade = wrapper;
		this.backupPoints = backupTimestamps;
		this.keepExtension = keepExtension;
		throughputMeter = DataApplication.getCurrentFrontend().getSource().getStatistics().getTrafficMonitor();
	}

	@Override
	protected FooterPane createMainPanel(Shell shell, FeedbackModel feedback) {
		FooterPane dialog = new AbmDialog(this, shell, feedback);
		dialog.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return dialog;
	}

	@Override
	protected void populateContent(Composite contentArea, final AbstractDialog context) {
		// Three columns: label, path text and chooser button; later rows that must cover the whole
		// width span all three.
		contentArea.setLayout(new GridLayout(3, false));
		pathLabel = WidgetFactory.createFormLabel(contentArea,
				LocalizedMessages.getString("CloudBox.Export.Path"));
		pathLabel.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER,
				false,
				false));

		pathText = WidgetFactory.createText(contentArea,
				SWT.BORDER
						| SWT.READ_ONLY);
		// Example: with no stored path and user.home set to a home folder H, the field starts as
		// H, then File.separator, then the localized folder proposal.
		String initialPath = defaultDownloadPath;
		if (initialPath == null) {
			String userHome = System.getProperty("user.home");
			if (userHome != null) {

				initialPath = userHome + File.separator
						+ LocalizedMessages.getString("CloudBox.Export.FolderProposal");
			}
			else {
				// Without a user.home property the field starts empty.
				initialPath = "";
			}

		}
		pathText.setText(initialPath);
		GridData textGridData = new GridData(SWT.FILL,
				SWT.CENTER,
				true,
				false);
		textGridData.widthHint = 400;
		pathText.setLayoutData(textGridData);

		chooseButton = WidgetFactory.createNamedButton(contentArea,
				LocalizedMessages.getString("DownloadFolderDialog.ChooseButton"),
				SWT.PUSH);
		// The chooser listener receives the dialog itself so it can reach pathText.
		chooseButton.addSelectionListener(new ExportDirectoryListener(this));

		Composite progressArea = new Composite(contentArea, SWT.NONE);
		progressArea.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL,
				true,
				false,
				3,
				1));
		GridLayout sectionContentLayout = new GridLayout(2, false);
		sectionContentLayout.marginHeight = 0;
		sectionContentLayout.marginWidth = 0;
		progressArea.setLayout(sectionContentLayout);

		detailLabel = WidgetFactory.createPlainLabel(progressArea,
				SWT.NONE
						| SWT.WRAP);
		GridData detailLabelData = new GridData(SWT.FILL,
				SWT.CENTER,
				true,
				false,
				2,
				1);
		detailLabelData.verticalIndent = 10;
		/*
		 * Reserve two lines of text height for the detail label
		 */
		GC gc = new GC(detailLabel);
		// Line height is measured with the label's own font, so the reserved heights follow the
		// font in use.
		int lineHeight = gc.stringExtent("X").y;
		detailLabelData.heightHint = 2 * lineHeight + 2
				* detailLabel.getBorderWidth();
		// The GC holds a native resource and must be disposed once the measurement is done.
		gc.dispose();
		detailLabel.setLayoutData(detailLabelData);

		progressBar = new ProgressBar(progressArea,
				SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER,
				true,
				false,
				2,
				1));
		progressBar.setVisible(false);
		statusLabel = WidgetFactory.createPlainLabel(progressArea,
				SWT.NONE
						| SWT.WRAP);
		GridData statusLabelData = new GridData(SWT.FILL,
				SWT.TOP,
				true,
				false,
				2,
				1);
		// Reserves one line more than AppFlags.maxRetries; if that were 2, the status area would
		// be three lines high plus both borders.
		statusLabelData.heightHint = (AppFlags.maxRetries + 1) * lineHeight + 2
				* statusLabel.getBorderWidth();

		statusLabel.setLayoutData(statusLabelData);

		pollingLabel = new Label(progressArea, SWT.NONE);
		RateUpdater rateUpdater = new RateUpdater(this);
		pollingLabel.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL,
				true,
				false,
				2,
				1));
		// timerExec runs RateUpdater once on the UI thread after 1000 ms; any further run is up to
		// RateUpdater.
		pollingLabel.getDisplay().timerExec(1000,
				rateUpdater);

		errorLabel = WidgetFactory.createPlainLabel(progressArea,
				SWT.NONE);
		errorLabel.setVisible(false);
		errorLabel.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL,
				true,
				false,
				2,
				1));

		// Registered on the shell so that closing the dialog also reaches this dialog through the
		// listener.
		getShell().addDisposeListener(new ShutdownOnDisposeListener(this));
	}

	@Override
	public void open() {
		// Single file mode: offer the file's versions
		if (canExportSingleItem(selectedItems)) {
			try {
				// canExportSingleItem has already confirmed a single, available FilePreview, so
				// this cast matches.
				FilePreview filePreview = (FilePreview) ((AbstractItem2) selectedItems.get(0)).loadItem();

				List<FileContent> versions = Arrays.asList(filePreview.getAllContents());
				// Reverses the order of the versions; fivs below is taken from this reversed list.
				Collections.reverse(versions);
				FileContent[] fivs = versions.toArray(new FileContent[versions.size()]);

				/*
				 * Shrink the status label to make room for the version selector
				 */
				GridData statusLabelData = ((GridData) statusLabel.getLayoutData());

				int statusLabelHeight = statusLabelData.heightHint;
				// Integer division, e.g. a reserved height of 90 pixels shrinks to 30, leaving
				// room for the added row.
				int statusLabelHeightAdjusted = statusLabelHeight / 3;
				statusLabelData.heightHint = statusLabelHeightAdjusted;

				Composite versionArea = new Composite(chooseButton.getParent(),
						SWT.NONE);
				GridLayout versionSectionContentLayout = new GridLayout(2, false);
				// Moving the new composite right after the chooser button places it directly under
				// the path row in the grid.
				versionArea.moveBelow(chooseButton);
				versionArea.setLayoutData(new GridData(SWT.FILL,
						SWT.FILL,
						true,
						false,
						2,
						1));
				versionSectionContentLayout.marginWidth = 0;
				versionSectionContentLayout.marginHeight = 0;
				versionArea.setLayout(versionSectionContentLayout);

				versionLabel = WidgetFactory.createFormLabel(versionArea,
						LocalizedMessages.getString("CloudBox.Export.FileVersion"));
				versionLabel.setLayoutData(new GridData(SWT.FILL,
						SWT.CENTER,
						false,
						false));

				versionCombo = WidgetFactory.createCombo(versionArea,
						SWT.READ_ONLY);
				versionCombo.setLayoutData(new GridData(SWT.FILL,
						SWT.CENTER,
						false,
						false));
				// Index 0 is the "current version" entry, so content i of fivs appears at combo
				// index i + 1.
				versionCombo.add(LocalizedMessages.getString("CloudBox.Export.CurrentVersion"));
				long curTimestamp = mainFacade.getElementView().getLastUpdated();

				FileContent currentVersion = ((FilePreview) ((AbstractItem2) selectedItems.get(0)).loadItem())
						.getContentAt(curTimestamp);
				// Stays 0, the "current version" entry, when no content equals the one at the
				// view's timestamp.
				int curVersionIndex = 0;
				// Each entry i is labelled with the date of the next content in fivs; the last
				// entry uses the item's creation time. Example with three contents: current, date
				// from fivs[1], date from fivs[2], creation time.
				for (int i = 0; i < fivs.length; i++) {
					if (fivs[i].equals(currentVersion)) {
						// If several contents match, the last match wins.
						curVersionIndex = i + 1;
					}
					if (i == fivs.length - 1) {
						versionCombo.add(ByteFormat.formatFullDateTime(((AbstractItem2) selectedItems.get(0))
								.loadItem()
								.getCreationTime()));
					}
					else {
						versionCombo.add(ByteFormat.formatFullDateTime(fivs[i + 1].getBlockSize()));
					}

				}

				versionCombo.select(curVersionIndex);
				// The listener gets the same reversed array, so combo indices line up with fivs
				// offset by one.
				versionCombo.addSelectionListener(new LimitSelectionListener(this,
						fivs));
			}
			catch (ItemEmptyException fde) {
			}
		}
		else if (backupPoints != null) { // Selective export mode: offer the backup points
			// Backup mode builds the same two-column row as single-file mode, but labels it as a
			// backup point.
			Composite versionArea = new Composite(chooseButton.getParent(),
					SWT.NONE);
			GridLayout versionSectionContentLayout = new GridLayout(2, false);
			versionArea.moveBelow(chooseButton);
			versionArea.setLayoutData(new GridData(SWT.FILL,
					SWT.FILL,
					true,
					false,
					2,
					1));
			versionSectionContentLayout.marginWidth = 0;
			versionSectionContentLayout.marginHeight = 0;
			versionArea.setLayout(versionSectionContentLayout);

			versionLabel = WidgetFactory.createFormLabel(versionArea,
					LocalizedMessages.getString("CloudBox.Export.BackupPoint"));
			versionLabel.setLayoutData(new GridData(SWT.FILL,
					SWT.CENTER,
					false,
					false));

			versionCombo = WidgetFactory.createCombo(versionArea,
					SWT.READ_ONLY);
			versionCombo.setLayoutData(new GridData(SWT.FILL,
					SWT.CENTER,
					false,
					false));
			long curTimestamp = mainFacade.getElementView().getLastUpdated();
			int curBackupPointIndex = 0;
			for (int i = 0; i < backupPoints.size(); i++) {
				// Unboxing cast; every element of backupPoints must be a Long.
				long ts = (Long) backupPoints.get(i);
				// There is no extra leading entry here, so list index i is the combo index.
				if (ts == curTimestamp) {
					curBackupPointIndex = i;
				}
				if (ts == Long.MAX_VALUE) {
					versionCombo.add(LocalizedMessages.getString("CloudBox.Export.MostRecent"));
				}
				else {
					versionCombo.add(ByteFormat.formatDateAndTime(ts));
				}

			}
			// Falls back to the first backup point when none equals the view's last-update
			// timestamp.
			versionCombo.select(curBackupPointIndex);
			versionCombo.addSelectionListener(new SelectionIndexListener(this));
		}
		else if (mainFacade.getElementView().getTimeMachineFilter().isActive()
				&& mainFacade.getElementView().getTimeMachineFilter().canMoveForward())
		{
			Label timeMachineLabel = WidgetFactory.createFormLabel(chooseButton.getParent(),
					LocalizedMessages.getString("TimeMachineFilter.Title",
							ByteFormat.formatFullDateTime(mainFacade.getElementView()
									.getTimeMachineFilter()
									.getTimeStamp())));
			timeMachineLabel.setFont(FontCache.getInstance().getBoldFont());
			timeMachineLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
			timeMachineLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			GridData timeMachineLabelGridData = new GridData(SWT.LEFT,
					SWT.FILL,
					false,
					false,
					2,
					1);
			timeMachineLabelGridData.verticalIndent = 5;
			timeMachineLabel.setLayoutData(timeMachineLabelGridData);
			timeMachineLabel.moveBelow(chooseButton);

		}
		super.open();
	}

	/**
	 * Returns whether exactly one file with content is selected, waiting up to five seconds for it to load.
	 */
	private boolean canExportSingleItem(List selectedItems) {
		// A list of any size other than one, an empty item, an item that is not an available
		// FilePreview, or an interrupt all give false.
		boolean singleItem = false;
		try {
			if (selectedItems.size() != 1) {
				return false;
			}
			else {
				AbstractItem info = ((AbstractItem2) selectedItems.get(0)).loadItem();
				info.waitUntilReady(5000);
				if (info instanceof FilePreview && ((FilePreview) info).isAvailable()) {
					singleItem = true;
				}
				else {
					return false;
				}

			}
		}
		catch (ItemEmptyException e) {
			return false;
		}
		catch (InterruptedException e) {
			// Restore the interrupt flag
			Thread.currentThread().interrupt();
			return false;
		}
		return singleItem;
	}

	@Override
	public void updateProgress() {
		// Progress may be reported after the dialog has closed; returning here avoids touching
		// disposed widgets.
		if (isDisposed()) {
			return;
		}

		detailLabel.setText(WidgetFactory.escapeMnemonic(buildProgressText()));
		progressBar.setMinimum(0);
		long max = progressTracker.getMax();
		long progress = progressTracker.getProgress();
		// The bar's current position is converted to per mille of its own maximum so it can be
		// compared with the tracker on the same scale.
		long previousSelection = toPerMille(progressBar.getSelection(),
				progressBar.getMaximum());

		// List the files currently being downloaded
		if (transfer != null) {
			// Iterates over a copy of the transfer's results.
			List downloaders = new ArrayList(transfer.getResults());
			if (!downloaders.isEmpty()) {
				// The message is rebuilt once per file by formatting TaskList around the text so
				// far, so every running file is added to it.
				String statusMessage = LocalizedMessages.getString("CloudBox.Export.Progress.Downloading");
				for (Iterator iter = downloaders.iterator(); iter.hasNext();) {
					FilePreview filePreview = (FilePreview) iter.next();

					String string = "";
					// Uses the name of the first download for this key that has one; the name
					// stays empty if none has.
					ItemList2 itemList = AppContext.getSettings().getTransfers(filePreview.getKey());
					if (itemList != null) {
						for (Download download : itemList.toArray()) {
							if (download.hasName()) {
								string = download.getName();
								break;
							}
						}
					}
					String title = filePreview.getNameOrDefault();
					// Titles longer than 60 characters become the first 50 characters, "..." and
					// then characters 51 to 59; an 80-character title gives 62 characters.
					if (title.length() > 60) {
						title = new StringBuilder(title.substring(0,
								50)).append("...").append(title.substring(51,
								60)).toString();
					}
					statusMessage = LocalizedMessages.getString("CloudBox.Export.Progress.TaskList",
							statusMessage,
							WidgetFactory.escapeMnemonic(title),
							string);
				}
				statusLabel.setText(statusMessage);
			}
			else {
				statusLabel.setText(WidgetFactory.escapeMnemonic(progressTracker.getDetails()));
			}
		}
		else {
			statusLabel.setText(WidgetFactory.escapeMnemonic(progressTracker.getDetails()));
		}

		long currentSelection = toPerMille(progress,
				max);
		// The bar moves only when progress rises, falls by more than 200 per mille, or a transfer
		// is still running. Example: 500 to 450 is skipped when idle, 500 to 250 is applied.
		if (currentSelection > previousSelection || currentSelection < previousSelection
				- 200
				|| transfer != null && !transfer.isFinished())
		{
			// Scale to per mille when the values do not fit into an int
			if (max > Integer.MAX_VALUE) {
				// Example: max 5,000,000,000 and progress 2,500,000,000 become 500 of 1000.
				progress = currentSelection;
				max = 1000;
			}
			progressBar.setMaximum((int) max);
			progressBar.setSelection((int) progress);
		}
	}

	final String buildProgressText() {
		// The checks run in order: no transfer gives the preparing text, a finished tracker gives
		// the complete text, and only then is the progress text built.
		if (transfer == null) {
			return LocalizedMessages.getString("CloudBox.Export.Progress.Prepare");
		}
		if (progressTracker.isFinished()) {
			return LocalizedMessages.getString("CloudBox.Export.Progress.Complete");
		}
		long timePassed = transfer.getBytesDone() - startTime;

		int rate = throughputMeter.getCurIn();
		// Remaining bytes (at least 1) divided by the rate (taken as at least 10000), times 1000,
		// using integer division. Example: 5,000,000 remaining at 50,000 gives 100,000.
		String est = ByteFormat.formatDurationParts(Math.max(progressTracker.getMax() - progressTracker.getProgress(),
				1) / Math.max(rate,
				10000) * 1000);
		// Rates below 10000 show " - " instead of an estimate.
		if (rate < 10000) {
			est = " - ";
		}
		String progressText = LocalizedMessages.getString("CloudBox.Export.Progress.RestoringFiles",
				ByteFormat.formatByteSize(progressTracker.getProgress()),
				ByteFormat.formatByteSize(progressTracker.getMax()),
				timePassed,
				est);

		// A negative difference replaces the whole text with the "unknown" variant.
		if (timePassed < 0) {
			progressText = LocalizedMessages.getString("CloudBox.Export.Progress.RestoringUnknown");
		}

		// While the transfer is not finished, the text is wrapped in the "calculating" message.
		if (!transfer.isFinished()) {
			progressText = LocalizedMessages.getString("CloudBox.Export.Progress.Calculating",
					progressText);
		}
		return progressText;
	}

	/**
	 * Integer per mille of progress in max; e.g. 250 of 1000 gives 250. A max of zero or less
	 * gives 0 and avoids dividing by zero.
	 */
	private long toPerMille(long progress, long max) {
		if (max > 0) {
			return progress * 1000 / max;
		}
		else {
			return 0;
		}
	}

	/**
	 * reexport is null for the first run and the set of failed keys on a retry; timestamp selects
	 * the version or backup point to export.
	 */
	private void startExport(Set reexport, long timestamp) {
		File targetDir = new File(pathText.getText());
		failedCount = 0;
		completedCount = 0;
		startTime = 0;
		errorsByElement.clear();
		failedKeys.clear();
		errorLabel.setVisible(false);
		progressTracker = new DialogParams(LocalizedMessages.getString("CloudBox.Export.Progress.Title"),
				LocalizedMessages.getString("CloudBox.Export.Progress.Prepare"),
				LocalizedMessages.getString("CloudBox.Export.Progress.Discovering"));
		progressTracker.setListener(this);
		// Shows the new tracker's state at once, before the scheduled task reports anything.
		updateProgress();
		// The export itself runs in the ExportContext handed to the scheduler, not in this UI
		// call.
		TaskScheduler.instance.scheduleJittered(0,
				1000,
				new ExportContext(this,
						targetDir,
						timestamp,
						reexport));

	}

	/*
	 * While exporting, failures are counted in the error label instead of the default handling
	 */
	@Override
	public void onError(FeedbackException error) {
		// During an export the error only updates the failed-file count; outside one it opens a
		// FeedbackDialog.
		if (transfer != null) {
			errorLabel.setText(LocalizedMessages.getString("CloudBox.Export.Status.FilesFailed",
					Long.valueOf(failedCount)));

			if (!errorLabel.isVisible()) {
				errorLabel.setVisible(true);
			}
		}
		else {
			new FeedbackDialog(getShell(), error).open();
		}
	}

	/**
	 * Uses the chosen version only when a combo exists and a specific value was set; e.g. with no
	 * combo it always returns the view's last-update timestamp.
	 */
	private long effectiveTimestamp() {
		long timestamp;
		if (versionCombo != null && selectedTimestamp != Long.MAX_VALUE) {
			timestamp = selectedTimestamp;
		}
		else {
			timestamp = mainFacade.getElementView().getLastUpdated();
		}
		return timestamp;
	}

	public void onDone() {
		updateProgress();
		pollingLabel.setVisible(false);
		// The shell is closed on every path except a retry.
		if (transfer != null) {
			if (!errorsByElement.isEmpty()) {
				String errorString = "";
				int errors = 0;
				for (Iterator iter = errorsByElement.entrySet().iterator(); iter.hasNext();) {
					Map.Entry mapEntry = (Map.Entry) iter.next();
					// At most 10 failures are listed in full; at the eleventh the "more failed"
					// text is added with failedCount minus 10 and the loop stops.
					if (errors++ >= 10) {
						errorString = LocalizedMessages.getString("CloudBox.Export.Status.Errors.MoreFailed",
								errorString,
								Long.valueOf(failedCount
										- 10));
						break;
					}

					String name;
					try {
						name = ((FilePreview) mapEntry.getKey()).getDisplayName(true);
					}
					catch (ItemEmptyException e) {
						name = LocalizedMessages.getString("CloudBox.Export.Status.Errors.UnknownFile");
					}
					// Uses the throwable's message, or its cause's message if that one is null;
					// messages over 110 characters are cut and get "...".
					String errorMessage = ((Throwable) mapEntry.getValue()).getMessage();
					if (errorMessage == null && ((Throwable) mapEntry.getValue()).getCause() != null) {
						errorMessage = ((Throwable) mapEntry.getValue()).getCause()
								.getMessage();
					}
					if (errorMessage != null) {
						if (errorMessage.length() > 110) {
							errorMessage = new StringBuilder(errorMessage.substring(0,
									110)).append("...").toString();
						}
					}

					errorString = LocalizedMessages.getString("CloudBox.Export.Status.Errors.File",
							errorString,
							name,
							errorMessage);
				}
				MessageDialog2 md = new MessageDialog2(getShell(), SWT.ICON_QUESTION
						| SWT.RETRY
						| SWT.CANCEL);
				md.setText(LocalizedMessages.getString("CloudBox.Export.Status.Errors.Title"));
				md.setMessage(LocalizedMessages.getString("CloudBox.Export.Status.Errors.Message",
						errorString));
				// On retry the polling label is shown again and the export restarts. A copy of
				// failedKeys is passed because startExport clears the original set before using
				// it.
				if (md.open() == SWT.RETRY) {
					pollingLabel.setVisible(true);
					startExport(new HashSet(failedKeys),
							effectiveTimestamp());
				}
				else {
					getShell().close();
				}
			}
			else {
				MessageDialog2 messageBox = new MessageDialog2(getShell(),
						SWT.ICON_INFORMATION
								| SWT.OK);
				messageBox.setText(LocalizedMessages.getString("CloudBox.Export.Status.Completed"));
				messageBox.setMessage(LocalizedMessages.getString("CloudBox.Export.Status.SuccessfullFiles",
						Long.valueOf(successCount)));
				messageBox.open();
				getShell().close();
			}
		}
		else {
			// Without a transfer there is nothing to report, so the shell is closed directly.
			getShell().close();
		}
	}

	/**
	 * The transfer is stopped first, then every file from a copy of its results has its transfers
	 * aborted.
	 */
	final void shutDown() {
		if (transfer != null) {
			transfer.shutDown();
			List existing = new ArrayList(transfer.getResults());
			for (Iterator iter = existing.iterator(); iter.hasNext();) {
				FilePreview filePreview = (FilePreview) iter.next();
				filePreview.abortTransfers();
			}
		}
	}

	@Override
	protected void onLoad() throws FeedbackException {
		// The tracker, if one was created, is told it finished before the base class handles the
		// load.
		if (progressTracker != null) {
			progressTracker.notifyFinished();
		}
		super.onLoad();
	}

	@Override
	protected void waitForCompletion() {

		// All inputs are locked for the rest of the export; the version widgets exist only in some
		// modes, hence the null checks.
		progressBar.setVisible(true);
		getMainPanel().getOkButton().setEnabled(false);
		chooseButton.setEnabled(false);
		pathText.setEnabled(false);
		pathLabel.setEnabled(false);

		if (versionLabel != null) {
			versionLabel.setEnabled(false);
		}
		if (versionCombo != null) {
			versionCombo.setEnabled(false);
		}
		startExport(null,
				effectiveTimestamp());
	}
}

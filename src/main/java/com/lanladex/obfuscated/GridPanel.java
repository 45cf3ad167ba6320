/*
 * Builds a panel with a themed header (icon, title and an item count), a tree of the sync source's
 * items beside a browser pane, and a bordered details box whose wrapped label describes the
 * selected entry's state. The constructor makes this panel the source's listener and its own
 * dispose listener before it creates any widgets. The volatile fields currentSync and
 * currentBackup are read by refreshStatus and compared by identity in onEvent. onEvent batches
 * progress events through refreshPending and a 500 ms timer task, and refreshStatus recomputes the
 * status text and lays the details box out again.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class GridPanel extends Composite implements ControlHolder, MetaEventListener, DisposeListener {

	private final Theme theme;

	private final SyncOverlayDecorator syncSource;

	private Composite detailsHolder;

	SyncOverviewPane browserPane;

	SyncOverviewTree syncTable;

	private Label statusLabel;

	private Label introLabel;

	private CountedImage icon;

	/**
	 * Read once into a local by getRunningSync and getCurrentTask, so the type check and the cast
	 * see the same object.
	 */
	volatile ElementHolder currentSync;

	volatile ShareableItem currentBackup;

	/**
	 * Set to true by onEvent when it schedules a refresh. While it stays true, later events
	 * schedule nothing.
	 */
	final AtomicBoolean refreshPending = new AtomicBoolean();

	public GridPanel(Composite composite, Theme theme, SyncOverlayDecorator syncSource) {
		super(composite, SWT.NONE);

		this.theme = theme;
		this.syncSource = syncSource;
		// From here on the source reports its events to onEvent.
		this.syncSource.setListener(this);

		this.addDisposeListener(this);

		createControls();
	}

	private void createControls() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginRight = 1;
		setLayout(layout);

		Composite header = new Composite(this, SWT.NONE);
		header.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout headerLayout = new GridLayout(2, false);
		headerLayout.marginWidth = 10;
		headerLayout.marginHeight = 10;
		headerLayout.verticalSpacing = 5;
		headerLayout.horizontalSpacing = 10;
		header.setLayout(headerLayout);
		header.setBackground(theme.getBackgroundColor());
		header.setForeground(theme.getForegroundColor());

		Label iconLabel = new Label(header, SWT.NONE);
		// This panel owns the handle and releases it in widgetDisposed.
		this.icon = syncSource.getIcon().createHandle();
		iconLabel.setImage(icon.getImage());
		iconLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		iconLabel.setBackground(theme.getBackgroundColor());

		Label label = WidgetFactory.createFormLabel(header, LocalizedMessages.getString("SyncOverviewPane.title"));
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		label.setFont(FontCache.getInstance().getHeaderFont());
		label.setForeground(theme.getForegroundColor());
		label.setBackground(theme.getBackgroundColor());

		WidgetFactory.createPlainLabel(header, SWT.NONE).setBackground(theme.getBackgroundColor());

		// refreshContent later rewrites this text with the same message key and the current item
		// count.
		introLabel = WidgetFactory.createFormLabel(header, LocalizedMessages.getString("SyncOverviewPane.intro", syncSource.getItems().size()));
		GridData gd_introLabel = new GridData(SWT.FILL, SWT.FILL, true, false);
		introLabel.setLayoutData(gd_introLabel);
		introLabel.setForeground(theme.getForegroundColor());
		introLabel.setBackground(theme.getBackgroundColor());

		Composite grid = new Composite(this, SWT.NONE);
		GridLayout layout2 = new GridLayout(2, false);
		layout2.marginWidth = 2;
		layout2.marginHeight = 0;
		grid.setLayout(layout2);
		grid.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		syncTable = new SyncOverviewTree(grid, syncSource.getItems(), theme);
		GridData gd_syncTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		syncTable.setLayoutData(gd_syncTable);

		browserPane = new SyncOverviewPane(grid, theme, syncSource.getMainWindow(), true);
		GridData gd_browserTable = new GridData(SWT.FILL, SWT.TOP, false, false);
		// Indenting by the tree's header height lines the pane's top up with the tree's first row.
		gd_browserTable.verticalIndent = syncTable.getHeaderHeight();
		browserPane.setLayoutData(gd_browserTable);

		syncTable.addSelectionListener(new ItemSelectionListener(this));

		// The grid has two columns, so this box wraps to the second row under the tree.
		detailsHolder = new Composite(grid, SWT.BORDER);
		detailsHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		detailsHolder.setBackground(detailsHolder.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		detailsHolder.setForeground(detailsHolder.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		// Forcing inheritance makes every child, statusLabel included, draw on the info
		// background.
		detailsHolder.setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout layout21 = new GridLayout();
		detailsHolder.setLayout(layout21);

		statusLabel = WidgetFactory.createPlainLabel(detailsHolder, SWT.WRAP);
		statusLabel.setForeground(detailsHolder.getForeground());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		statusLabel.setLayoutData(data);
		statusLabel.setText(LocalizedMessages.getString("SyncOverviewPane.moreDetails"));
	}

	protected FolderEntry getRunningSync() {
		ElementHolder sync = currentSync;
		if (sync instanceof FolderEntry) {
			return (FolderEntry) sync;
		} else {
			return null;
		}
	}

	/**
	 * A selected ShareableItem is returned as is and a FolderEntry yields its item. An empty
	 * FolderEntry or any other selection gives null.
	 */
	protected ShareableItem getCurrentTask() {
		ElementHolder current = currentSync;
		if (current instanceof ShareableItem) {
			return (ShareableItem) current;
		} else if (current instanceof FolderEntry) {
            try {
                return ((FolderEntry) current).getItem();
            } catch (ItemEmptyException e) {
                return null;
            }
        } else {
			return null;
		}
	}

	/**
	 * First it looks for a FolderEntry: the selection itself or, for a selected item, its matching
	 * element; if there is none the label is cleared. Otherwise the text is chosen in this order:
	 * another computer, paused, a problem, busy (errors, pending upload or in progress), never
	 * synchronized, then the success count. An ItemEmptyException at any step shows the
	 * moreDetails text instead.
	 */
	final void refreshStatus() {

		FolderEntry msync = getRunningSync();
		if (msync == null) {
			ShareableItem icon = getCurrentTask();
			if (icon != null) {
				try {
					// findMatchingElement throws ItemEmptyException undeclared; this lets it be caught
					if (false) {
						throw (ItemEmptyException) null;
					}
					msync = icon.findMatchingElement();
				} catch (ItemEmptyException e) {
					// ignore
				}
			}
		}

		if (msync == null) {
			statusLabel.setText("");
		} else {

			try {

				String text;
				if (msync.isOnThisComputer()) {

					if (msync.isPaused()) {

						text = LocalizedMessages.getString("SyncOverviewPane.paused");

					} else if (msync.getProblem() != null) {

						Throwable error = msync.getProblem();
						// Falls back to toString when the exception has no localized message.
						text = LocalizedMessages.getString("SyncOverviewPane.status.error") + ": "
								+ (error.getLocalizedMessage() == null ? error.toString() : error.getLocalizedMessage());

					} else {

						Message30 result = msync.getResult();
						// A missing result counts as zero errors, so it alone never selects the
						// busy branch.
						int numErrors = result == null ? 0 : result.getErrorCount();
						boolean uploadPending = msync.isUploading();
						// With 3 errors and nothing uploading or in progress, the text is the
						// inProgress message followed by partialSuccess with 3.
						if (numErrors > 0 || uploadPending || msync.isInProgress()) {

							text = LocalizedMessages.getString("SyncOverviewPane.inProgress");

							if (numErrors > 0) {
								text += " " + LocalizedMessages.getString("SyncOverviewPane.partialSuccess", numErrors);
							}

							if (uploadPending) {
								int percent = percentUploaded(msync);
								// -1 (no result) and 0 (nothing sent yet) both leave out the
								// upload line.
								if (percent > 0) {

									ClientSession2 config = ClientSession2.getClientSession();
									int increment = config.getUploadSpeed();
									long remainingBytes = remainingBytes(msync);

									text += "\n" + LocalizedMessages.getString("SyncOverviewPane.uploaded", percent);

									// A speed of 10 or less shows no estimate. The division
									// happens before the multiplication, so 5,000,000 remaining
									// bytes at a speed of 50,000 pass 100 * 1000 = 100,000 to
									// formatDurationParts.
									if (increment > 10) {
										text += " " + LocalizedMessages.getString("SyncOverviewPane.remaining",
												ByteFormat.formatDurationParts(remainingBytes / increment * 1000));
									}
								}
							}

						} else if (msync.getLastSyncDate() == null) {

							text = LocalizedMessages.getString("SyncOverviewPane.neverSynchronized");

						} else {
							// A missing result shows the plural message with 0.
							long entries = result == null ? 0 : result.getSuccessCount();
							if (entries == 1) {
								text = LocalizedMessages.getString("SyncOverviewPane.successSingular");
							} else {
								text = LocalizedMessages.getString("SyncOverviewPane.successPlural", entries);
							}
						}
					}

				} else {

					text = LocalizedMessages.getString("SyncOverviewPane.differentComputer");
				}

				statusLabel.setText(text);

			} catch (ItemEmptyException e) {
				statusLabel.setText(LocalizedMessages.getString("SyncOverviewPane.moreDetails"));
			}
		}
		// Packs the box to the new text height, then lays out the grid for this one child so the
		// rows reflow.
		detailsHolder.pack(true);
		detailsHolder.getParent().layout(new Control[] { detailsHolder });
	}

	/**
	 * Returns the upload progress in percent, or -1 if no result is available.
	 */
	private int percentUploaded(FolderEntry msync) throws ItemEmptyException {
		// Returns 100 when there is no transfer state or no active entry. Each entry's transferred
		// bytes are capped at its file size. When the result reports no total bytes, the
		// percentage is sent/total. Otherwise everything not in the active entries counts as done:
		// a total of 1000, active 400 and sent 100 give (1000 - 400 + 100) * 100 / 1000 = 70.
		// Negative values are clamped to 0.
		EntryState state = msync.getItem().getTransferState();
        Download[] activeUploads;
		if (state == null || (activeUploads = state.getEntries()).length == 0) {
			return 100;
		} else {

			Message30 result = msync.getResult();
			if (result == null) {
				return -1;
			}

			long total = 0;
			long sent = 0;
			long diffChainSize = result.getTotalBytes();

			Download[] arr = activeUploads;
			for (int i = 0, len = arr.length; i < len; i++) {
				Download fti = arr[i];
				long fileSize = fti.getFile().getSize();
				long uploadSize = fti.getTransferredBytes();
				if (uploadSize > fileSize) {
					uploadSize = fileSize;
				}
				total += fileSize;
				sent += uploadSize;
			}

			if (total == 0) {
				return 100;
			} else if (diffChainSize == 0) {
				int percent = (int) (sent * 100L / total);
				if (percent > 0) {
					return percent;
				} else {
					return 0;
				}
			} else {
				int percent = (int) ((diffChainSize - total + sent) * 100L / diffChainSize);
				if (percent > 0) {
					return percent;
				} else {
					return 0;
				}
			}
		}
	}

	/**
	 * Sums the same capped per-entry sizes as percentUploaded and returns total minus sent, never
	 * below 0. It returns 0 when there is no state, when there are no entries, or when the item is
	 * empty.
	 */
	private long remainingBytes(FolderEntry msync) {

		try {

			EntryState state = msync.getItem().getTransferState();
			Download[] activeUploads;
			if (state == null || (activeUploads = state.getEntries()).length <= 0) {

				return 0;

			} else {

				long total = 0;
				long sent = 0;

				Download[] arr = activeUploads;
				for (int i = 0, len = arr.length; i < len; i++) {
					Download fti = arr[i];
					long fileSize = fti.getFile().getSize();
					long uploadSize = fti.getTransferredBytes();
					if (uploadSize > fileSize) {
						uploadSize = fileSize;
					}
					total += fileSize;
					sent += uploadSize;
				}

				long remaining = total - sent;
				if (remaining > 0) {
					return remaining;
				} else {
					return 0;
				}
			}
		} catch (ItemEmptyException e) {
			return 0;
		}
	}

	protected SyncOverlayDecorator getSyncSource() {
		return syncSource;
	}

	/**
	 * Updates the tree group of each listed item already shown, adds a group for each new one,
	 * then refreshes the count in the intro text.
	 */
	public void refreshContent() {
		List<ShareableItem> items = syncSource.getItems();
		for (ShareableItem item : items) {
			if (syncTable.containsItem(item)) {
				syncTable.updateGroup(item);
			} else {
				syncTable.addGroup(item);
			}
		}

		introLabel.setText(LocalizedMessages.getString("SyncOverviewPane.intro", items.size()));
	}

	@Override
	public Control getControl() {
		return this;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		syncSource.dispose();
		// Clearing the field keeps a second dispose call from disposing the handle again.
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}

	@Override
	public void onEvent(ElementHolder item, EEventType type, Object data) {
		// An event from an element that is neither current value is answered by dropping this
		// panel's weak registration on that element.
		if (item != currentSync && item != currentBackup) {
			item.getListeners().removeWeak(this);
		} else if (type == EEventType.GENERAL || type == EEventType.BACKUP_PROGRESS_CHANGED
				|| type == EEventType.TRANSFER_PROGRESS || type == EEventType.TRANSFER_STATE) {
			// getAndSet lets only the first event of a burst schedule the ResetTask.
			if (!refreshPending.getAndSet(true)) {
				FacadeApplication.timerExecWidget(this, new ResetTask(this), 500);

			}
		}
	}

}

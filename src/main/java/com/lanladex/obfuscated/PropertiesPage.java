/*
 * Properties window for one item, laid out as a two-column grid of title and value labels. The
 * constructor picks whether deleted entries count, then starts a CountingItemVisitor over the
 * wrapped item. It hooks a refresh listener to the item and a dispose listener to the shell, and
 * fills the labels once. refresh queues the update through FacadeApplication.asyncExecWidget.
 * refreshContent rewrites name, type, size, modified time and version count from the item and the
 * visitor.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PropertiesPage extends ShellWindow implements Refreshable7, VisitorListener {

	private final AbstractItem item;
	private Label nameLabel;
	private Label typeLabel;
	private Label sizeLabel;
	/**
	 * Package-visible counter over the item's contents, created and started in the constructor and
	 * read by every refreshContent.
	 */
	CountingItemVisitor calculator;
	private Label modifiedLabel;
	private Label versionsCountLabel;
	private Label versionsLabel;
	private Label sizeTitleLabel;
	private Label modifiedTitleLabel;

	public PropertiesPage(Shell shell, AbstractItem item, TimeMachineFilter filter) {
		super(shell, new CloudBoxPropertiesPage(filter, item));
		this.item = item;
		this.item.getListeners().addWeak(new RefreshListener5(this));
		DialogParams dialogParams = new DialogParams("", "");
		dialogParams.setListener(this);
		// Deleted entries count when the filter shows everything, when the item is a
		// RecycleBinItem, or when the item itself is trashed. If isTrashed throws
		// ItemEmptyException the flag stays false.
		boolean includeDeleted;
		if (filter.isShowAll()) {
			includeDeleted = true;
		} else if (item instanceof RecycleBinItem) {
			includeDeleted = true;
		} else {
			boolean m = false;
			try {
				// isTrashed throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				m = item.isTrashed();
			} catch (ItemEmptyException e1) {
			}
			includeDeleted = m;
		}
		
		calculator = new CountingItemVisitor(Arrays.asList(new AbstractItem2[] { new WrappedItem(item)}),
				dialogParams, this, true, filter.getVisibleTimeStamp(), includeDeleted);
		// refreshContent reads calculator, so it has to exist before the first fill below.
		calculator.start();
		getShell().addDisposeListener(new DisposeFinishListener(this));
		refreshContent();
	}

	@Override
	protected void populateContent(Composite composite, AbstractDialog dg) {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 7;
		composite.setLayout(gridLayout);
		WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("CloudBox.Properties.Name")).setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, false, false));
		nameLabel = WidgetFactory.createFormLabel(composite, "");
		nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("CloudBox.Properties.Type")).setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, false, false));
		typeLabel = WidgetFactory.createFormLabel(composite, "");
		typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));

		WidgetFactory.createPlainLabel(composite, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		sizeTitleLabel = WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("CloudBox.Properties.Size"));
		sizeTitleLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
				false));
		sizeLabel = WidgetFactory.createFormLabel(composite, "");
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The height fits two lines of text plus the label border on both sides, matching the
		// two-line summary shown for a ContextItem.
		gd.heightHint = new GC(sizeLabel).stringExtent("X").y * 2 + 2 * sizeLabel.getBorderWidth();
		sizeLabel.setLayoutData(gd);

		modifiedTitleLabel = WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("CloudBox.Properties.Modified"));
		modifiedTitleLabel.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, false, false));
		modifiedLabel = WidgetFactory.createFormLabel(composite, "");
		modifiedLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));

		versionsLabel = WidgetFactory.createFormLabel(composite, LocalizedMessages.getString("CloudBox.Properties.PreviousVerions"));
		// This row stays hidden until refreshContent finds a FilePreview with at least one
		// version.
		versionsLabel.setVisible(false);
		versionsLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
				false));
		versionsCountLabel = WidgetFactory.createFormLabel(composite, "");
		versionsCountLabel.setVisible(false);
		versionsCountLabel
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	public void requestRefresh() {
		refresh();
	}

	final void refresh() {
		// Once disposed nothing is queued; otherwise the update is handed to DelegatingRunnable2
		// on the shell rather than run directly.
		if (!isDisposed()) {
			FacadeApplication.asyncExecWidget(getShell(), new DelegatingRunnable2(this));
		}
	}

	@Override
	public void refreshContent() {
		// Does nothing before populateContent has created the labels or after they are disposed.
		if (nameLabel != null && !nameLabel.isDisposed()) {
			// An ItemEmptyException from any getter stops the update at that point, leaving labels
			// already set with their new text.
			try {
			nameLabel.setText(item.getDisplayName());
			typeLabel.setText(FileTypes.getTypeName(item.getTypeCode()));
			// A ContextItem shows matched and skipped counts over the formatted total taken from
			// the calculator task's max. The title reads Calculating until the calculator is
			// finished.
			if (item instanceof ContextItem) {
				long max = calculator.getTask().getMax();
				String info = LocalizedMessages.getString("CloudBox.Properties.FilesInFolders", calculator.getMatchedCount(), calculator
						.getSkippedCount())
						+ "\n" + ByteFormat.formatByteSize(max);
				if (!calculator.isFinished()) {
					sizeTitleLabel.setText(LocalizedMessages.getString("CloudBox.Properties.Calculating", LocalizedMessages.getString("CloudBox.Properties.Size")));
					// Only the title label is laid out again, since its text length changes.
					sizeTitleLabel.getParent().layout(new Control[] { sizeTitleLabel });
				} else {
					sizeTitleLabel.setText(LocalizedMessages.getString("CloudBox.Properties.Size"));
					// Example: max 2048 shows the formatted size followed by the exact 2048 bytes;
					// 1024 or less shows only the formatted size.
					if (max > 1024) {
						info += " " + LocalizedMessages.getString("FilePropertiesFacade.Bytes", max);
					}
				}
				sizeLabel.setText(info);
			} else {
				long l = item.getSize();
				String size = item.getContentHash();
				if (l > 1024) {
					size += " " + LocalizedMessages.getString("FilePropertiesFacade.Bytes", l);
				}
				sizeLabel.setText(size);
			}

			long modified = item.getRevision();
			// A revision of 0 hides both modified labels, though the text is still set.
			modifiedLabel.setVisible(modified != 0);
			modifiedTitleLabel.setVisible(modified != 0);
			modifiedLabel.setText(ByteFormat.formatFullDateTime(modified));

			if (item instanceof FilePreview) {
				int vc = ((FilePreview) item).getVersionCount();
				if (vc > 0) {
					versionsCountLabel.setText(String.valueOf(vc));
					versionsCountLabel.setVisible(true);
					versionsLabel.setVisible(true);
				} else {
					versionsCountLabel.setVisible(false);
					versionsLabel.setVisible(false);
				}
			}
			} catch (ItemEmptyException e) {
			}
		}
	}

	public void onDone() {
	}
}

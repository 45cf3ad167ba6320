/*
 * Fills an overlay composite with tooltip-style labels for one sync item, and the pair's second
 * element, an EProperty, picks which text is built. The first element is cast to SyncItem, and its
 * status supplies the ShareableItem that most labels read from. Each handled property (NAME, SIZE,
 * LOCAL_FOLDER) installs its own GridLayout, creates labels through WidgetFactory and gives text
 * labels the system info foreground colour. An ItemEmptyException from a lookup either switches a
 * label to fallback text or ends painting early.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractPropertyCell extends ItemOverlayBase {
    public AbstractPropertyCell(final Control viewer) {
        super(viewer);
    }

    @Override
    protected void paintOverlay(final Composite overlay, final Pair pair) {
        // Both halves are needed, since first is cast to SyncItem and second to EProperty; if
        // either is missing the overlay is left empty.
        if (pair.first == null || pair.second == null) {
            return;
        }
		// The outer try lets an ItemEmptyException from getStatus, or from any call without an
		// inner catch, end painting silently; labels already added stay in the overlay.
		try {
			// getStatus throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			SyncItem folder = (SyncItem) pair.first;
			ShareableItem shareable = folder.getStatus();
			Color foreground = overlay.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
			switch ((EProperty) pair.second) {
			case NAME: {
				// Every case sets a fresh single-column GridLayout with 2 pixel horizontal and 1
				// pixel vertical margins before adding labels that carry GridData.
				GridLayout layout = new GridLayout();
				layout.marginWidth = 2;
				layout.marginHeight = 1;
				overlay.setLayout(layout);
	
				Label nameLabel = WidgetFactory.createPlainLabel(overlay, SWT.WRAP);
				nameLabel.setForeground(foreground);
				// Escaping ampersands keeps '&' in the path from being read as an SWT mnemonic
				// marker; if the path lookup throws, the item's name or its default is shown
				// instead.
				try {
					nameLabel.setText(ByteFormat.escapeAmpersands(shareable.getPath().toString()));
				} catch (ItemEmptyException x) {
					nameLabel.setText(ByteFormat.escapeAmpersands(shareable.getNameOrDefault()));
				}
				GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
				nameLabel.setLayoutData(gridData);
	
				Label itemCountLabel = WidgetFactory.createPlainLabel(overlay, SWT.WRAP);
				itemCountLabel.setForeground(foreground);
				gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
				// Hidden and excluded from layout, the count label takes no room in the grid;
				// updateItemCountLabel receives it in that state.
				gridData.exclude = true;
				itemCountLabel.setVisible(false);
				itemCountLabel.setLayoutData(gridData);
				updateItemCountLabel(itemCountLabel, shareable);
	
				Label fileLabel = WidgetFactory.createPlainLabel(overlay, SWT.NONE);
				fileLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				fileLabel.setForeground(foreground);
				updateFileLabel(fileLabel, shareable);
	
				Label hintLabel = WidgetFactory.createPlainLabel(overlay, SWT.NONE);
				hintLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				updateNewsIcon(hintLabel, shareable);
				break;
			}
			case SIZE: {
				GridLayout layout = new GridLayout();
				layout.marginWidth = 2;
				layout.marginHeight = 1;
				overlay.setLayout(layout);
	
				Label tooltipLabel = WidgetFactory.createPlainLabel(overlay, SWT.WRAP);
				tooltipLabel.setForeground(foreground);
				try {
					Message30 info = folder.getPlan();
					String sizeTooltip = "";
					// A known, non-zero planned total wins; a missing plan or a total of 0 falls
					// through to the item's own size info.
					if (info != null && info.getTotalBytes() != 0) {
						sizeTooltip = ESyncOverviewColumn.SIZE.getName() + ":"
								+ " " + ByteFormat.formatByteSize(info.getTotalBytes()) + " "
								+ LocalizedMessages.getString("FilePropertiesFacade.Bytes", info.getTotalBytes());
					} else {
						SizeInfo size = shareable.getSizeInfo();
						sizeTooltip = ESyncOverviewColumn.SIZE.getName() + ":"
								+ (size.isTimedOut() ? " >" : "") + " "
								+ ByteFormat.formatByteSize(size.getSize()) + " "
								+ LocalizedMessages.getString("FilePropertiesFacade.Bytes", size.getSize());
						if (size.isTimedOut()) {
							sizeTooltip += "\n" + LocalizedMessages.getString("BackupFolderTooltip.SizeCalcInProgress");
						}
					}
					tooltipLabel.setText(sizeTooltip);
				} catch (ItemEmptyException x) {
					// An ItemEmptyException anywhere in the size lookup replaces the whole text
					// with "...".
					tooltipLabel.setText("...");
				}
				GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
				tooltipLabel.setLayoutData(gridData);
				break;
			}
			case LOCAL_FOLDER: {
				GridLayout layout = new GridLayout();
				layout.marginWidth = 2;
				layout.marginHeight = 1;
				overlay.setLayout(layout);
	
				Label localFolder = WidgetFactory.createPlainLabel(overlay, SWT.WRAP);
				localFolder.setForeground(foreground);
	
				String localFolderTooltip = ESyncOverviewColumn.LOCAL_FOLDER.getName() + ": ";
				try {
					// An idle folder shows one fixed localized text, which replaces the
					// column-name prefix set above.
					if (folder.isIdle()) {
						localFolderTooltip = LocalizedMessages.getString("ViewMessage.NAS_BACKUP_FOLDER");
					} else {
						// Doubling '&' keeps it literal in the label text, the same effect as
						// escapeAmpersands.
						localFolderTooltip += " " + folder.getTargetPath().replaceAll("&", "&&");
						// A disabled folder gets a blank line and an extra localized note after
						// its path.
						if (!folder.isEnabled()) {
							localFolderTooltip += "\n\n" + LocalizedMessages.getString("BackupFolderTooltip.0");
						}
					}
				} catch (ItemEmptyException x) {
					// On failure the item's name is appended to the prefix, which still holds the
					// column name because the failing calls ran before any change to it.
					localFolderTooltip += shareable.getNameOrDefault().replaceAll("&", "&&");
				}
				localFolder.setText(localFolderTooltip);
				GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
				localFolder.setLayoutData(gridData);
				break;
			}
			}
		} catch (ItemEmptyException e) {
		}
    }
}

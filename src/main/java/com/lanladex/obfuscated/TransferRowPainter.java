/*
 * Paints each table cell by hand for a DetailsView. Group rows get a two-pass gradient across the
 * full row, an optional border and, in the NAME column, a bold title with a right-aligned subtitle
 * whose area is stored on the item under "link". Child rows draw a thumbnail with a trash or link
 * overlay and the name, or a progress bar in the UPLOAD or DOWNLOAD column depending on hasPro.
 * Items carry their data under the keys "isGroup", "group", "status" and "file". The theme mode
 * from ItemFlagsProvider changes gradient order, the border and the link offset.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Custom painting for table rows.
 */
class TransferRowPainter implements Listener {

	/**
	 * The panel supplies the column mapping, the table, the icons, the palette and the progress
	 * width.
	 */
	final DetailsView panel;
	/**
	 * firstColor is always one end of the group gradient; secondColor replaces defaultColor as the
	 * other end when the row is selected.
	 */
	private final Color firstColor;
	private final Color secondColor;
	private final Color defaultColor;

	TransferRowPainter(DetailsView panel, Color firstColor, Color secondColor, Color defaultColor) {
		this.panel = panel;
		this.firstColor = firstColor;
		this.secondColor = secondColor;
		this.defaultColor = defaultColor;
	}

	public void handleEvent(Event event) {
		final TableItem item = (TableItem) event.item;

		// event.index is the column index and is mapped to a property, so the painting depends on
		// the column's meaning, not on its position.
		final EProperty column = panel.propertyAt(event.index);
		final GC gc = event.gc;
		if (Boolean.TRUE.equals(item.getData("isGroup"))) {
			/* Group rows */
			Rectangle bounds = item.getParent().getBounds();
			Point size = item.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Widening to the preferred size lets the gradient cover columns that reach past the
			// visible table bounds.
			bounds.width = Math.max(bounds.width, size.x);
			final Color oldBackground = gc.getBackground();
			final Color oldForeground = gc.getForeground();

			boolean selected = (event.detail & SWT.SELECTED) == SWT.SELECTED;
			Color topColor = firstColor;
			Color bottomColor = selected ? secondColor : defaultColor;
			// theme mode 1 swaps the gradient colors
			ItemFlagsProvider provider = FacadeApplication.getService(ItemFlagsProvider.class);

			// In mode 1 the two gradient ends are swapped.
			if (provider.getMode() == 1) {
				Color temp = topColor;
				topColor = bottomColor;
				bottomColor = temp;
			}
			gc.setForeground(topColor);
			gc.setBackground(bottomColor);
			// The first pass fills the whole row from top colour to bottom colour, and the second
			// repaints the upper half plus one pixel in the reverse direction, giving a light band
			// meeting in the middle.
			gc.fillGradientRectangle(bounds.x, event.y, bounds.width, event.height, true);
			gc.setForeground(bottomColor);
			gc.setBackground(topColor);
			gc.fillGradientRectangle(bounds.x, event.y, bounds.width, event.height / 2 + 1, true);

			// border for group rows except in theme mode 1
			if (provider.getMode() != 1) {
				// Shadow lines are drawn at the top and bottom pixel rows of the group row.
				gc.setForeground(panel.table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				gc.drawLine(bounds.x, event.y, bounds.x + bounds.width, event.y);
				gc.drawLine(bounds.x, event.y + event.height - 1, bounds.x + bounds.width, event.y
						+ event.height - 1);
			}
			// The previous colours are restored so that later painting on the same GC is not
			// tinted.
			gc.setBackground(oldBackground);
			gc.setForeground(oldForeground);

			// subtitle painting
			if (column == EProperty.NAME) {
				TreeNode2 group = (TreeNode2) item.getData("group");
				Color color = panel.table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
				Color currentForeground = gc.getForeground();
				gc.setForeground(color);
				Font oldFont = gc.getFont();
				// A bold copy of the current font is created for each painted cell and disposed at
				// the end of this block.
				org.eclipse.swt.graphics.Font newFont = new org.eclipse.swt.graphics.Font(
						panel.table.getDisplay(), oldFont.getFontData()[0].getName(), oldFont
								.getFontData()[0].getHeight(), SWT.BOLD);
				gc.setFont(newFont);

				// userWidth stays 0 here, so it takes no space in the width or position sums
				// below.
				int margin = 10;
				int userWidth = 0;
				String title = item.getText(event.index);

				if (group.getSubtitle() != null) {
					Point titleSize = gc.stringExtent(title);
					String small = group.getSubtitle();
					Point smallSize = gc.stringExtent(small);

					// space around title and subtitle = 2 * 10
					// space for the icon = 16
					int width = item.getBounds(event.index).width - 2 * margin - 16 - userWidth;

					// The subtitle is shortened first while it is longer than 6 characters, then
					// the title; each step drops 4 characters and adds "...", so a 10-character
					// subtitle becomes 9. When both are 6 or shorter the subtitle is cleared.
					while (smallSize.x + titleSize.x > width) {
						if (small.length() > 6) {
							small = small.substring(0, small.length() - 4) + "...";
							smallSize = gc.stringExtent(small);

						} else if (title.length() > 6) {
							title = title.substring(0, title.length() - 4) + "...";
							titleSize = gc.stringExtent(title);

						} else {
							small = "";
							break;
						}
					}

					// Right-aligns the subtitle: cell width minus the right margin, the subtitle
					// width and the 16-pixel icon space.
					int startX = item.getBounds(event.index).width - margin - smallSize.x - userWidth
							- 16;
					gc.drawText(title, event.x + margin, event.y + (event.height - titleSize.y) / 2,
							true);

					gc.setForeground(panel.palette.getLinkColor());
					gc.drawText(small, event.x + startX, event.y + (event.height - smallSize.y) / 2,
							true);

					// The stored rectangle is relative to the cell, x from the cell's left edge
					// and y within the row, and is shifted 16 pixels in mode 2.
					item.setData(
							"link",
							new Rectangle(
									startX
											+ (provider.getMode() == 2 ? 16
													: 0), (event.height - smallSize.y) / 2,
									smallSize.x, smallSize.y));
				} else {
					Point titleSize = gc.stringExtent(title);
					gc.drawText(title, event.x + margin,
							event.y + (event.height - titleSize.y) / 2, true);
					// Clearing the key keeps an old subtitle area from staying active once the
					// subtitle is gone.
					item.setData("link", null);
				}
				gc.setFont(oldFont);
				gc.setForeground(currentForeground);
				newFont.dispose();
			}
		} else {
			/*
			 * child rows
			 */
			if (column == EProperty.NAME) {
				// The image is centred in a 16-pixel slot after a 5-pixel margin, and the name
				// starts at 5 + 16 + 5 = 26 pixels.
				Image image = panel.loadThumbnail(item);
				Rectangle imageSize = new Rectangle(0, 0, 0, 0);
				int thumnailSlotWidth = 16;
				int margin = 5;
				if (image != null && !image.isDisposed()) {
					imageSize = image.getBounds();
					int xOffSet = (thumnailSlotWidth - imageSize.width) / 2;
					gc.drawImage(image, event.x + margin + xOffSet, event.y
							+ (event.height - imageSize.height) / 2);
				}
				int thumnailSpace = margin + thumnailSlotWidth + margin;
				if (item.getData("status") != null) {
					ItemStatusProvider provider = (ItemStatusProvider) item.getData("status");
					// A deleted item gets the trash icon; otherwise a link view gets the link icon
					// near the bottom of the thumbnail slot.
					if (provider.isDeleted()) {
						Image trash = panel.trashIcon.getImage();
						Rectangle trashSize = trash.getBounds();
						gc.drawImage(trash, event.x + margin + trashSize.width / 2, event.y
								+ (event.height - trashSize.height) / 2 + 2);
					} else if (provider.getView().isLink()) {
						// there is no new space drawn in this case
						gc.drawImage(panel.linkIcon.getImage(), event.x + thumnailSpace - margin
								- thumnailSlotWidth - 2, event.y + event.height - 10);
					}
				}
				String name = item.getText(event.index);
				Point textSize = gc.stringExtent(name);
				gc.drawText(name, event.x + thumnailSpace, event.y
						+ (event.height - textSize.y) / 2, true);
			} else if (column == EProperty.UPLOAD) {
				if (item.getData("status") != null) {
					ItemStatusProvider statusProvider = (ItemStatusProvider) item.getData("status");
					// The upload bar is drawn only when hasPro is true and the download bar only
					// when it is false, so a row shows at most one bar.
					if (statusProvider.hasStatus() && statusProvider.hasPro()) {
						int offset = 5;
						int height = 4;
						int precentageBarY = event.y + event.height - height - 3;
						int precentageBarX = event.x + offset;
						// The bar length is the narrower of the cell and the panel's progress
						// width, minus 5. For a cell 120 wide and a progressWidth of 100, xOffSet
						// is 95, and a status of 40 fills 40 * 95 / 100 = 38 pixels.
						int xOffSet = Math.min(item.getBounds(event.index).width, panel.progressWidth) - 5;
						int width = statusProvider.getStatusCode() * xOffSet / 100;
						Color color = gc.getBackground();
						gc.drawLine(precentageBarX - 1, precentageBarY + height, precentageBarX
								+ xOffSet, precentageBarY + height);
						gc.drawLine(precentageBarX - 1, precentageBarY - 1, precentageBarX - 1,
								precentageBarY + height + 1);
						gc.drawLine(precentageBarX + xOffSet, precentageBarY - 1, precentageBarX
								+ xOffSet, precentageBarY + height + 1);
						gc.setBackground(panel.palette.getProgressColor());
						gc.fillRectangle(precentageBarX, precentageBarY, width, height);
						String percent = LocalizedMessages.getString("DetailsView.UpProgress",
								statusProvider.getStatusCode());
						Point percentSize = gc.stringExtent(percent);
						gc.drawText(percent, precentageBarX + (xOffSet - percentSize.x) / 2,
								event.y + (event.height - percentSize.y) / 2 - 2, true);
						// Restores the background changed for the bar fill.
						gc.setBackground(color);

					} else {
						ItemEventHandler fileDataItem = (ItemEventHandler) item.getData("file");
						try {
							// Only FilePreview entries draw anything here: a tick when available
							// for download, otherwise a waiting text.
							if (fileDataItem.getEntry() instanceof FilePreview) {
								int offSet = 5;
								int startX = event.x + offSet;
								if (fileDataItem.getEntry().isAvailableForDownload()) {

									Image image = panel.tickIcon.getImage();
									Rectangle imageSize = image.getBounds();
									gc.drawImage(panel.tickIcon.getImage(), startX, event.y
											+ (event.height - imageSize.height) / 2);
									startX += imageSize.width + offSet;
								} else {
									String name = LocalizedMessages.getString("DetailsView.UpWaiting");
									Point textSize = gc.stringExtent(name);
									gc.drawText(
											name,
											startX,
											event.y
													+ (event.height - gc.stringExtent(name).y) / 2,
											true);
									startX += textSize.x;
								}
							}
						} catch (ItemEmptyException e) {
							// no element: nothing to draw
						}
					}
				}
			} else if (column == EProperty.DOWNLOAD) {
				if (item.getData("status") != null) {
					ItemStatusProvider statusProvider = (ItemStatusProvider) item.getData("status");
					if (statusProvider.hasStatus() && !statusProvider.hasPro()) {
						int offset = 5;
						int height = 4;
						int precentageBarY = event.y + event.height - height - 3;
						int precentageBarX = event.x + offset;
						int xOffSet = Math.min(item.getBounds(event.index).width, panel.progressWidth) - 5;
						int width = statusProvider.getStatusCode() * xOffSet / 100;
						Color color = gc.getBackground();
						// The download frame reaches one pixel further right than the upload
						// frame.
						gc.drawLine(precentageBarX - 1, precentageBarY + height, precentageBarX
								+ xOffSet + 1, precentageBarY + height);
						gc.drawLine(precentageBarX - 1, precentageBarY - 1, precentageBarX - 1,
								precentageBarY + height + 1);
						gc.drawLine(precentageBarX + xOffSet + 1, precentageBarY - 1,
								precentageBarX + xOffSet + 1, precentageBarY + height + 1);
						gc.setBackground(panel.palette.getProgressColor());
						gc.fillRectangle(precentageBarX, precentageBarY, width, height);
						String percent = LocalizedMessages.getString("DetailsView.DownProgress",
								statusProvider.getStatusCode());
						Point percentSize = gc.stringExtent(percent);
						gc.drawText(percent, precentageBarX + (xOffSet - percentSize.x) / 2,
								event.y + (event.height - percentSize.y) / 2 - 2, true);
						gc.setBackground(color);
					} else {
						try {
							ItemEventHandler fileDataItem = (ItemEventHandler) item.getData("file");

							if (fileDataItem.getEntry() instanceof FilePreview) {
								int offSet = 5;
								int startX = event.x + offSet;
								if (fileDataItem.getEntry().isAvailableForUpload()) {
									Image image = panel.tickIcon.getImage();
									Rectangle imageSize = image.getBounds();
									gc.drawImage(
											panel.tickIcon.getImage(),
											startX,
											event.y
													+ (event.height - imageSize.height) / 2);
									startX += imageSize.width + offSet;
								} else {
									// A null status text draws nothing.
									String name = fileDataItem.getEntry().getStatusText();
									if (name != null) {
										Point textSize = gc.stringExtent(name);
										gc.drawText(name, startX, event.y
												+ (event.height - textSize.y) / 2, true);
										startX += textSize.x;
									}

								}
							}
						} catch (ItemEmptyException e) {
							// no element: nothing to draw
						}
					}
				}
			}
		}
	}
}

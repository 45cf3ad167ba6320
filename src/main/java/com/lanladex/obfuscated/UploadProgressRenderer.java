/*
 * Listener for table item paint events that draws only in the upload progress column and skips
 * rows whose data is not SyncItemData. For each row it picks one of three renderings from the sync
 * item: preparing text, a bar with a percentage while progress is strictly between 0 and 100, or a
 * dash. The bar width follows the narrower of the cell and the table's stored upload column width.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 *	Paints the upload progress column of the SyncOverviewTable: a preparing label,
 *  a progress bar with its percentage, or a dash. The progress info is taken
 *  from the SyncItemData stored in the table item.
 *
 */
class UploadProgressRenderer implements Listener {
	final SyncOverviewTable view;

	UploadProgressRenderer(SyncOverviewTable table) { view = table; }
	
	public void handleEvent(Event e) {
		// Only draw in the upload progress column
		TableColumn[] columns = view.table.getColumns();
		// Column descriptors are kept as TableColumn data; an event index at or past the column
		// count is rejected before the lookup.
		if (columns.length <= e.index || ((ColumnDescriptor) columns[e.index].getData()).getColumn() != ESyncOverviewColumn.UPLOAD_PROGRESS)
			return;
		
		GC gc = e.gc;
		TableItem item = (TableItem) e.item;
		if (!(item.getData() instanceof SyncItemData))
			return;						
		
		try {
			SyncItem syncItem = ((SyncItemData)item.getData()).getSyncItem();
			int progressPercent = SyncOverviewPanel.progressPercent(syncItem);
			
			if (syncItem.isPreparing()) {
				// Still preparing
				String laterString = LocalizedMessages.getString("ViewFile.prep");
				// Centres the text vertically; for example, cell height 20 and text height 14 puts
				// it 3 pixels below the cell top.
				gc.drawText(laterString, e.x, e.y + (e.height - gc.stringExtent(laterString).y) / 2, true);
			} else if (progressPercent > 0 && progressPercent < 100) {
				// Draw progress indicator
				int progressColumnLeftX = e.x + 10;
				int progressHeight = 4;
				int progressTopY = e.y + e.height - progressHeight - 3;
				// Starts from the smaller of the cell width and uploadColumnWidth - 20, then takes
				// away 10 for the left inset; for example, cell 150 and column width 150 give
				// min(150, 130) - 10 = 120.
				int progressWidth = Math.min(item.getBounds(e.index).width, view.uploadColumnWidth - 20) - 10;
				
				// Filled width in pixels, using integer division; for example, 120 wide at 45%
				// gives 54.
				int scaledProgressPercent = progressWidth * progressPercent / 100;

				Color lastBackground = gc.getBackground();
				// The bottom line and the two side lines frame the bar one pixel outside the
				// filled area.
				gc.drawLine(progressColumnLeftX - 1, progressTopY + progressHeight, progressColumnLeftX + progressWidth, progressTopY + progressHeight);
				gc.drawLine(progressColumnLeftX - 1, progressTopY - 1, progressColumnLeftX - 1, progressTopY + progressHeight + 1);
				gc.drawLine(progressColumnLeftX + progressWidth, progressTopY - 1, progressColumnLeftX + progressWidth, progressTopY + progressHeight + 1);
				gc.setBackground(view.palette.getProgressColor());
				gc.fillRectangle(progressColumnLeftX, progressTopY, scaledProgressPercent, progressHeight);
				
				String percentString = LocalizedMessages.getString("DetailsView.UpProgress", progressPercent);
				Point progressStringExtent = gc.stringExtent(percentString);
				// Centres the percentage over the bar and lifts it 2 pixels above the cell's
				// vertical centre.
				gc.drawText(percentString, progressColumnLeftX + (progressWidth - progressStringExtent.x) / 2, e.y + (e.height - progressStringExtent.y) / 2 - 2, true);
				// Restores the saved background, so later painting with the same GC is not tinted
				// with the progress colour.
				gc.setBackground(lastBackground);
			}
			else {
				// No progress to show
				String notSharedIndicator = "-";
				gc.drawText(notSharedIndicator, e.x, e.y + (e.height - gc.stringExtent(notSharedIndicator).y) / 2, true); 
			}
		} catch (ItemEmptyException exception) {
			// When the item data throws ItemEmptyException, the trace is printed and the rest of
			// this cell's painting is skipped.
			exception.printStackTrace();
		}
	}

}

/*
 * Makes a clicked downloads column the sort column. Clicking the same column again negates
 * sortIndex, so its sign carries the direction.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class SortColumnListener2 extends SelectionAdapter {
	final DownloadsPane pane;
	private final TableColumn column;
	private final int columnIndex;

	SortColumnListener2(DownloadsPane downloadsPane, TableColumn col, int colIndex) {
		pane = downloadsPane;
		column = col;
		columnIndex = colIndex;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.table.setSortColumn(column);
		if (pane.sortIndex == columnIndex) {
			pane.sortIndex = (-columnIndex);
		} else {
			pane.sortIndex = columnIndex;
		}
		// A non-negative index gives style 1024 and a negative one gives 128. For column 0, -0
		// equals 0, so repeated clicks keep 1024.
		pane.table.setSortDirection(pane.sortIndex >= 0 ? 1024 : 128);

		pane.refreshContent();
	}
}

/*
 * Keeps a dialog's buttons in step with its table: any selection enables OK, while the choose
 * button is enabled only when the first selected row holds a local thumbnail.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener implements SelectionListener {
	 final DialogController owner;

	TableSelectionListener(DialogController a_tc) {
		owner=a_tc;
	}

	/**
	 * A default selection, such as a double-click or Enter, enables OK but always disables choose.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		owner.getMainPanel().getOkButton().setEnabled(true);
		owner.chooseButton.setEnabled(false);
	}

	public void widgetSelected(SelectionEvent e) {			
		owner.getMainPanel().getOkButton().setEnabled(true);
		TableItem[] selection=owner.table.getSelection();
		if (selection.length==0 || selection[0].getData()==null || 
				! ((FileThumbnail) selection[0].getData()).isLocal()) {
			owner.chooseButton.setEnabled(false);
		} else {
			owner.chooseButton.setEnabled(true);
		}
	}
}

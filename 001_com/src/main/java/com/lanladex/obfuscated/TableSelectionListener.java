package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener implements SelectionListener {
	 final DialogController owner;

	TableSelectionListener(DialogController a_tc) {
		owner=a_tc;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		owner.getMainPanel().getOkButton().setEnabled(true);
		owner.actionButton.setEnabled(false);
	}

	public void widgetSelected(SelectionEvent e) {			
		owner.getMainPanel().getOkButton().setEnabled(true);
		TableItem[] selection=owner.itemTable.getSelection();
		if (selection.length==0 || selection[0].getData()==null || 
				! ((TableEntry) selection[0].getData()).isActionable()) {
			owner.actionButton.setEnabled(false);
		} else {
			owner.actionButton.setEnabled(true);
		}
	}
}

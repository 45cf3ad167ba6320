// OK button of WidgetFactory.createTextDialog: closes the dialog shell it was made for.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class CloseOnSelectListener extends SelectionAdapter {

	private final Shell dialog;

	CloseOnSelectListener(Shell dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.close();
	}
}

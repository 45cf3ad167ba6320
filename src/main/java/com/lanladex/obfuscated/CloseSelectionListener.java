/*
 * Selection listener that closes the shell of the dialog it was built with whenever the widget it
 * is attached to is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseSelectionListener extends SelectionAdapter
{
	final AboutDialog dialog;

	CloseSelectionListener(AboutDialog aboutDialog)
	{
		super();
		dialog = aboutDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		dialog.shell.close();
	}
}

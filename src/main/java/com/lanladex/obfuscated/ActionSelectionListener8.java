/*
 * SWT selection handler that opens the held ShareDialog each time the widget is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener8 extends SelectionAdapter
{
	final ShareDialog action;

	ActionSelectionListener8(ShareDialog action)
	{
		this.action = action;
	}

	@Override
	public void widgetSelected( SelectionEvent event )
	{
		try
		{
			action.open();
		}
		catch ( InterruptedException e )
		{
			// Catching InterruptedException clears the interrupt flag, so it is set again here to
			// let code further up the stack still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}

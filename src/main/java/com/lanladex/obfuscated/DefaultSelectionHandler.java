/*
 * Calls clearAndNotify on the search box when a default-selection event comes from its cancel
 * icon; other default selections are ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultSelectionHandler extends SelectionAdapter
{
	DefaultSelectionHandler(final SearchBox target)
	{
		this.target = target;
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e)
	{
		if (e.detail == SWT.ICON_CANCEL)
		{
			target.clearAndNotify();
		}
	}

	final SearchBox target;
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener3 extends SelectionAdapter
{
	final ViewPanel panel;

	RefreshListener3(ViewPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		// The layout is updated before refreshContent reloads the panel's contents.
		this.panel.updateLayout();
		this.panel.refreshContent();
	}
}

/*
 * Selection listener that, when its widget is selected, sets the owning pane's filter to show all
 * only if the held setting currently does not.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener4
	extends SelectionAdapter
{
	final TimeTravelPane owner;

	private final TimeMachineFilter setting;

	ToggleSelectionListener4(TimeTravelPane owner, TimeMachineFilter setting)
	{
		super();
		this.owner = owner;
		this.setting = setting;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// The value is read from setting and written to owner.filter.
		owner.filter.setShowAll(!setting.isShowAll());
	}

	/**
	 * Default selection, such as pressing Enter, does nothing.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}
}

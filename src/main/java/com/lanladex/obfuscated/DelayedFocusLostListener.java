/*
 * On focus loss, schedules a FocusTimerTask on the shell's display timer instead of acting at
 * once; the task is given this listener, through which it can reach the InfoPopupOpener owner.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Shell;

class DelayedFocusLostListener extends FocusAdapter
{

	private final Shell shell;

	DelayedFocusLostListener(InfoPopupOpener infoPopupOpener, Shell parent)
	{
		owner = infoPopupOpener;
		shell = parent;
	}

	// Defers handling of the lost focus by 200 ms.
	@Override
	public void focusLost(FocusEvent fe)
	{
		shell.getDisplay().timerExec(200, new FocusTimerTask(this, shell));
	}

	final InfoPopupOpener owner;
}

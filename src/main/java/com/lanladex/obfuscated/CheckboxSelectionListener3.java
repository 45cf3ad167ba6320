/*
 * Selection listener that passes a checkbox's checked state to the dialog's controller, cast to
 * Question, each time the box is selected; default selection does nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class CheckboxSelectionListener3 implements SelectionListener
{
	final MessageDialog3 owner;

	CheckboxSelectionListener3(final MessageDialog3 owner, final Button cBChecked)
	{
		this.owner = owner;
		this.checkbox = cBChecked;
	}

	public void widgetDefaultSelected(final SelectionEvent e)
	{
	}

	public void widgetSelected(final SelectionEvent e)
	{
		((Question) owner.getController()).setChecked(checkbox.getSelection());
	}

	private final Button checkbox;
}

/*
 * On selection, deletes the icons named by the second column of the first selected row in the
 * controller's table, then reloads the controller with the chooser and frame.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

class SelectionHandler4 implements SelectionListener
{
	final DialogController controller;
	private final AvatarIconChooser avatarIconChooser;
	private final Composite frame;

	SelectionHandler4(DialogController controller, AvatarIconChooser avatarIconChooser, Composite frame)
	{
		this.controller = controller;
		this.avatarIconChooser = avatarIconChooser;
		this.frame = frame;
	}

	public void widgetSelected(SelectionEvent e)
	{
		TableItem[] items = this.controller.table.getSelection();
		// Does nothing when no row is selected.
		if (items.length > 0)
		{
			this.avatarIconChooser.deleteIcons(items[0].getText(1));
			this.controller.reload(this.avatarIconChooser, this.frame);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}
}

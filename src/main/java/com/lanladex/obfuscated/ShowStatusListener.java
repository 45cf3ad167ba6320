/*
 * Button handler for the LAN status page. On each click it opens a text dialog, with a localized
 * title, on the parent's shell, and fills it with the network test model's debug info as read at
 * that moment.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

class ShowStatusListener extends SelectionAdapter {
	private final Composite parent;
	private final NetworkTestModel statusSource;
	final LanStatusPage owner;

	ShowStatusListener(LanStatusPage owner, Composite composite,
			NetworkTestModel model) {
		this.owner = owner;

		this.parent = composite;
		this.statusSource = model;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		Text dialog = WidgetFactory.createTextDialog(parent.getShell(),
				LocalizedMessages.getString("JLanStatusFacade.17"));
		dialog.setText(statusSource.getDebugInfo());
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;

// Installed by DetailsView on its message area: a resize lays the area out again, so its wrapping message links wrap to the new width.
class MessageAreaListener extends ControlAdapter {
	final DetailsView owner;
	private final Composite area;

	MessageAreaListener(DetailsView owner, Composite area) {
		this.owner = owner;
		this.area = area;
		area.addControlListener(this);
	}

	@Override
	public void controlResized(ControlEvent e) {
		if (!area.isDisposed()) {
			area.layout(true, true);
		}
	}
}

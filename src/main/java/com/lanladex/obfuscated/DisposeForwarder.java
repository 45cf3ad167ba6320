package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeForwarder implements DisposeListener {

	final HoverPopup owner;
	private final CountedImage ci;

	DisposeForwarder(HoverPopup outer, CountedImage ci2) {
		owner= outer;
		ci= ci2;
	}

	public void widgetDisposed(DisposeEvent e) {
		ci.dispose();
	}

}

// Header image label of ProCongratulationsPanel: the loaded image is released with the label.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeResourceListener implements DisposeListener {

	final ProCongratulationsPanel owner;
	private final CountedImage resource;

	DisposeResourceListener(ProCongratulationsPanel owner, CountedImage image) {
		this.owner = owner;
		this.resource = image;
	}

	public void widgetDisposed(DisposeEvent e) {
		resource.dispose();
	}
}

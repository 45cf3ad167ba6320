/*
 * Delays the supplied runnable by 50 milliseconds on every wheel event instead of running it at
 * once.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Display;

class MouseWheelScrollHandler implements MouseWheelListener {
	final DetailsView owner;
	private final Display display;
	private final Runnable scrollRunnable;

	MouseWheelScrollHandler(final DetailsView owner, final Display display, final Runnable scrollRunnable) {
		this.owner = owner;
		this.display = display;
		this.scrollRunnable = scrollRunnable;
	}

	@Override
	public void mouseScrolled(final MouseEvent e) {
		// SWT reschedules a runnable that is already pending, so a burst of wheel events runs it
		// once, 50 ms after the last event.
		this.display.timerExec(50, this.scrollRunnable);
	}
}

package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Widget;

/**
 * Runnable to protect against SWT-excepting on a disposed object. 
 */
class DisposedGuardRunnable implements Runnable {
	private final Widget widget;
	private final Runnable runnable;
	DisposedGuardRunnable(Widget widget, Runnable runnable) {
		this.widget = widget;
		this.runnable = runnable;
	}
	@Override
	public void run() {
		// The check runs at execution time, so work queued before disposal is dropped.
		if (!widget.isDisposed()) runnable.run();
	}
}

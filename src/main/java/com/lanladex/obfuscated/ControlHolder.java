package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

/**
 * Holds an SWT control: hands it out, tells whether it is disposed and brings its content up to
 * date on request.
 */
public interface ControlHolder {

	Control getControl();

	boolean isDisposed();

	void refreshContent();
}

/*
 * A refreshable view that exposes its item and control and can display a FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Control;

public interface FeedbackView {
	void refresh();
	AbstractItem getInfo();
	Control getControl();
	void showError(FeedbackException ex);
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * The controller of a main view: holds its control, can be brought to the front and shows
 * feedback errors to the user.
 */
public interface ViewController2 extends ControlHolder {

	void activate();

	void showError(FeedbackException e);
}

package com.lanladex.obfuscated;

/**
 * The window a dialog model is shown in: a control holder that can also be closed.
 */
public interface ViewLifecycle extends ControlHolder {

	/**
	 * Closes the window, if it is still open.
	 */
	void dispose();

	/**
	 * Stops the window from taking input.
	 */
	void deactivate();

	/**
	 * Lets the window take input again and brings it to the front.
	 */
	void activate();
}

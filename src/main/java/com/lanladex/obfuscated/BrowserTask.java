package com.lanladex.obfuscated;

/**
 * Abstract class for a BrowserTask. Implementing classes provide
 * a message for the task and tell whether it is available.
 *
 */
public abstract class BrowserTask extends DefaultItemHandler {

	private MainWindow mainWindow;

	/**
	 * Holds the main window, which subclasses reach through getMainWindow.
	 */
	public BrowserTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}

	/**
	 * Returns whether the task is available in the current context.
	 *
	 * @return true if the task can be executed
	 */
	public abstract boolean isAvailable();

	/**
	 * Returns the message of this task.
	 *
	 * @return the message to display
	 */
	public abstract String getMessage();

}

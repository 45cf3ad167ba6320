package com.lanladex.obfuscated;

/**
 * Runs the command-line commands once the GUI has started, as the console mode does at once.
 */
class CommandRunnable implements Runnable {
	final AppLauncher owner;
	private final CommandLineHandler commandHandler;
	private final String[] args;

	CommandRunnable(AppLauncher owner, CommandLineHandler commandHandler, String[] args) {
		this.owner = owner;
		this.commandHandler = commandHandler;
		this.args = args;
	}

	public void run() {
		commandHandler.start(SettingsHolder.getInstance(), args);
	}
}

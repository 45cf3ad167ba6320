package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Console command "setRestartOnUpdate": stores in the loader's properties whether the client
 * restarts by itself once an update is installed.
 */
class RestartOnUpdateCommand extends PrintingCommand {
	final CommandLineHandler console;

	RestartOnUpdateCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		if (args.length != 1 || !("true".equalsIgnoreCase(args[0]) || "false".equalsIgnoreCase(args[0]))) {
			out.println("Usage: setRestartOnUpdate true|false");
			return;
		}
		boolean restart = Boolean.parseBoolean(args[0]);
		try {
			console.info.saveProperty("restartOnUpdate", String.valueOf(restart));
			out.println(restart ? "Lanladex restarts after an update." : "Lanladex does not restart after an update.");
		} catch (IOException e) {
			console.printError(out, e);
		}
	}
}

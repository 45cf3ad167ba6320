package com.lanladex.obfuscated;

import java.io.PrintStream;

/**
 * Console command "logout": logs the current user out; arguments are ignored.
 */
class LogoutCommand extends PrintingCommand {
	final CommandLineHandler console;

	LogoutCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		if (!ClientSession2.getSearchEngine().isLoggedIn()) {
			out.println("Not logged in.");
			return;
		}
		ClientSession2.getSearchEngine().logout();
		out.println("Logged out.");
	}
}

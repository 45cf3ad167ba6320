package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.PrintStream;

/**
 * Console command "login USER PASSWORD": logs the user in without remembering the password.
 */
class LoginCommand2 extends PrintingCommand {
	final CommandLineHandler console;

	LoginCommand2(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		if (args == null || args.length != 2) {
			out.println("Usage: login USER PASSWORD");
			return;
		}
		if (ClientSession2.getSearchEngine().isLoggedIn()) {
			out.println("Already logged in as " + ClientSession2.getSearchEngine().getUser() + ", logout first.");
			return;
		}
		try {
			new LoginManager().login(null, args[0], args[1], false, false);
			out.println("Logged in as " + args[0]);
		} catch (FeedbackException e) {
			console.printError(out, e);
		}
	}
}

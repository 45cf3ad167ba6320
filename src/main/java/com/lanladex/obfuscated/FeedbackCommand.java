package com.lanladex.obfuscated;

import java.io.PrintStream;

/**
 * Console command "feedback": sends the words that follow it as one feedback text, reported the way
 * the error dialogs report a problem.
 */
class FeedbackCommand extends PrintingCommand {
	final CommandLineHandler console;

	FeedbackCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		if (args.length == 0) {
			out.println("Usage: feedback YOUR MESSAGE");
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				text.append(' ');
			}
			text.append(args[i]);
		}
		new ErrorReporter().reportError("Commandline feedback", text.toString());
		out.println("Thank you, your feedback has been sent.");
	}
}

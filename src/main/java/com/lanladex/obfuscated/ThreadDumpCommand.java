package com.lanladex.obfuscated;

import java.io.PrintStream;

/**
 * Console command: prints the stack traces of all threads, grouped.
 */
class ThreadDumpCommand extends PrintingCommand {
	final CommandLineHandler owner;

	ThreadDumpCommand(CommandLineHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		out.println(ThreadDumpFormatter.formatJmxStackTraces());
	}
}

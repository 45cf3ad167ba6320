package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * A named command that prints its result: run from the command line with the arguments that
 * follow its name, or through the local command API.
 */
public abstract class PrintingCommand extends NamedItem {

	protected PrintingCommand() {
		super();
	}

	protected PrintingCommand(String name) {
		super(name);
	}

	public abstract void printTo(PrintStream out, String[] args);

	/**
	 * Runs the command with all the given arguments and returns how many of them it used: all.
	 */
	public int run(PrintStream out, String[] args) throws InterruptedException {
		printTo(out, args);
		if (Thread.interrupted()) {
			throw new InterruptedException(getName());
		}
		return args.length;
	}

	/**
	 * Through the API the items after the command name and the request id are the arguments; the
	 * reply holds what the command printed.
	 */
	public ApiMessage execute(ApiMessage message) throws CommandExecutionException {
		int count = Math.max(0, message.getItemCount() - 2);
		String[] args = new String[count];
		for (int i = 0; i < count; i++) {
			args[i] = String.valueOf(message.getItem(i + 2));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		printTo(out, args);
		out.flush();
		return new ApiMessage(new String(bytes.toByteArray()));
	}
}

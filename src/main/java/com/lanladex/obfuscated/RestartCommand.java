/*
 * Command that ignores its stream and arguments and ends the application through AppState.fail
 * with a FriendlyShutdownRuntimeException built with true.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FriendlyShutdownRuntimeException;

import java.io.PrintStream;

class RestartCommand extends PrintingCommand {
	final CommandLineHandler owner;

	RestartCommand(CommandLineHandler ipcCmdHandler) {
		super();
		owner = ipcCmdHandler;
	}

	@Override
	public void printTo(PrintStream out, String args[]) {
		AppState.fail(new FriendlyShutdownRuntimeException(true));
	}
}

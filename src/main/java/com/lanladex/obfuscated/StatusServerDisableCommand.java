package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * Turns the status server off: the setting is saved disabled, and a running server is stopped.
 */
class StatusServerDisableCommand extends PrintingCommand {
	final CommandLineHandler outer;
	private final AppContext2 context;

	StatusServerDisableCommand(CommandLineHandler outer, AppContext2 context) {
		super();
		this.outer = outer;
		this.context = context;
	}

	@Override
	public ApiMessage execute(ApiMessage inputMessage) throws CommandExecutionException {
		try {
			disableStatusServer();
			return new ApiMessage();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CommandExecutionException(e);
		}
	}

	/**
	 * The setting is saved before the server stops, as enableStatusServer does.
	 */
	private void disableStatusServer() throws InterruptedException {
		final ProxySettings proxySettings = context.getConfig().getProxySettings();
		proxySettings.setEnabled(false);
		context.getConfig().save();
		if (DataApplication.isInitialized()) {
			DataApplication.getInstance().stopHttpServer();
		}
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		try {
			disableStatusServer();
			out.println("Status server disabled");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			this.outer.printError(out, e);
		}
	}
}

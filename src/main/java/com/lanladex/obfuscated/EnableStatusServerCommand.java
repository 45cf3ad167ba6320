/*
 * Stores a status-server address and port in the saved config, marks it enabled, and starts the
 * HTTP server if the application is already initialized. It runs either from an ApiMessage, where
 * items 1 and 2 hold the address string and an Integer port, or from command-line arguments, where
 * the address is resolved first and bad input prints usage.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

class EnableStatusServerCommand extends PrintingCommand {

	final CommandLineHandler outer;
	private final AppContext2 context;

	EnableStatusServerCommand(CommandLineHandler outer, AppContext2 context) {
		super();
		this.outer = outer;
		this.context = context;
	}

	@Override
	public ApiMessage execute(ApiMessage inputMessage) throws CommandExecutionException {

		try {
			String address = (String) inputMessage.getItem(1);
			// A null port throws NullPointerException when unboxed for configureStatusServer.
			Integer port = (Integer) inputMessage.getItem(2);
			configureStatusServer(address, port);
			return new ApiMessage();

		} catch (IOException e) {
			throw new CommandExecutionException(e);

		} catch (InterruptedException e) {
			throw new CommandExecutionException(e);
		}
	}

	private void configureStatusServer(String address, int port) throws IOException, InterruptedException {

		final ProxySettings proxySettings = context.getConfig().getProxySettings();

		proxySettings.setAddress(address);
		proxySettings.setPort(port);
		proxySettings.setEnabled(true);
		// The config is saved before the server starts, so the settings persist even if
		// startHttpServer throws.
		context.getConfig().save();

		if (DataApplication.isInitialized()) {
			DataApplication.getInstance().startHttpServer(proxySettings.getAddress(), proxySettings.getPort());
		}
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		if (args.length >= 2) {
			try {
				InetAddress.getByName(args[0]); // fails with an IOException if the address is invalid
				int port = Integer.parseInt(args[1]);
				configureStatusServer(args[0], port);
				out.println("Status server configured to listen on " + args[0] + ":" + port + ")");
			} catch (IOException e) {
				printUsage(out);
			} catch (InterruptedException e) {
				e.printStackTrace(out);
			}
		} else {
			printUsage(out);
		}
	}

	private void printUsage(PrintStream out) {

		out.println("Usage: enableStatusServer ADDRESS PORT");
		try {
			// The local-host hint is skipped silently when the local host name cannot be resolved.
			out.println("ADDRESS must be a valid IP, e.g. 127.0.0.1 (for local access only), " + InetAddress.getLocalHost().toString() + "(for LAN access) or your public ip");
		} catch (UnknownHostException e) {
			// ignore
		}
	}
}

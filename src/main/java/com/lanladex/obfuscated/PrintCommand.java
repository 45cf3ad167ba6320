package com.lanladex.obfuscated;

import java.io.PrintStream;

import quickbase.exception.DatabaseClosedDatabaseException;

/**
 * Console command "trade": prints the trading state of this computer: whether it trades, for how
 * many accounts, the disk space given and the data stored; arguments are ignored.
 */
class PrintCommand extends PrintingCommand {
	final CommandLineHandler console;

	PrintCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		NodeManager frontend = DataApplication.getCurrentFrontend();
		int traders = frontend.getOnlineTimeLog().getElementKeys().length;
		out.println("Trading: " + (AppState.getInstance().isStorageNode() ? "active" : "inactive")
				+ " (" + traders + (traders == 1 ? " account" : " accounts") + ")");
		out.println("Trading limit: "
				+ ByteFormat.formatByteSize(SettingsHolder.getInstance().getConfig().getSessionInfo().getEffectiveLimit()));
		try {
			out.println("Stored: " + ByteFormat.formatByteSize(frontend.getDispatcher().requireStorageNode().getOccupation()));
		} catch (DatabaseClosedDatabaseException e) {
			out.println("Stored: -");
		}
	}
}

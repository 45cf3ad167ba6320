package com.lanladex.obfuscated;

import java.io.PrintStream;

/**
 * Console command "showPaths": prints the data, temp and log paths in use.
 */
class PathInfoCommand extends PrintingCommand {
	final CommandLineHandler handler;

	PathInfoCommand(CommandLineHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		PathProvider storage = SettingsHolder.getInstance().getStorage();
		out.println("Data path: " + storage.getDataDirectory().getAbsolutePath());
		out.println("Temp path: " + SettingsHolder.getInstance().getStorage().getTempDir());
		out.println("Log path: " + storage.getLogDir());
	}
}

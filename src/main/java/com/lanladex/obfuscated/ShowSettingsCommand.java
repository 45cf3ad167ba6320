package com.lanladex.obfuscated;

import java.io.PrintStream;

/**
 * Console command "showSettings": prints the settings the other console commands change (port,
 * bind address, rates, trading limit, paths); arguments are ignored.
 */
class ShowSettingsCommand extends PrintingCommand {
	final CommandLineHandler console;

	ShowSettingsCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		DhtSettingsProvider settings = SettingsHolder.getInstance().getConfig();
		ConnectionSettings connection = settings.getConnectionSettings();
		out.println("Port: " + connection.getLocalPort());
		out.println("Bind address: " + connection.getBindAddress());
		// The rates are kept in bytes per second; setInrate and setOutrate take KB/s.
		out.println("Max. download rate: " + connection.getDownloadLimit() / 1024 + " KB/s");
		out.println("Max. upload rate: " + connection.getUploadLimit() / 1024 + " KB/s");
		out.println("Trading limit: " + ByteFormat.formatByteSize(settings.getSessionInfo().getEffectiveLimit()));
		PathProvider storage = SettingsHolder.getInstance().getStorage();
		out.println("Data path: " + storage.getDataDirectory().getAbsolutePath());
		out.println("Temp path: " + storage.getTempDir());
	}
}

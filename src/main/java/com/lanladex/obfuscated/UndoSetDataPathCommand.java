/*
 * Clears the configured data path by setting it to null, saves the settings, then prints the
 * absolute data directory the storage currently reports.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

class UndoSetDataPathCommand extends PrintingCommand {
	final CommandLineHandler owner;

	UndoSetDataPathCommand(CommandLineHandler handler) {
		super();
		owner = handler;
	}

	public void printTo(PrintStream out, String[] argv) {
		SettingsHolder.getInstance().getConfig().getStorageSettings().setDataPath(null);
		SettingsHolder.getInstance().save();
		out.println("Data path is staying at "
				+ SettingsHolder.getInstance().getStorage().getDataDirectory().getAbsolutePath());
	}
}

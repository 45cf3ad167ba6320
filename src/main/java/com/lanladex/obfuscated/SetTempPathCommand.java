/*
 * Console command that stores a new temp path in the general settings, saves them, and prints the
 * resulting temp directory. With no argument, it prints usage text instead.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.PrintStream;

class SetTempPathCommand extends PrintingCommand {
    final CommandLineHandler handler;

    SetTempPathCommand(CommandLineHandler commandLineHandler) {
        this.handler = commandLineHandler;
    }

    @Override
    public void printTo(PrintStream out, String[] arguments) {
        // Only the first argument is used. Any further arguments are ignored.
        if (arguments.length == 0) {
            out.println("Usage: setTempPath PATH");
            out.println("Alternatively, you can specify the temp path in lanladex.cfg (e.g. temppath=/home/temp)");
            out.println("Note that the settings in lanladex.cfg takes precedence over the one set with 'setTempPath'.");
            return;
        }
        try {
            DhtSettingsProvider settings = SettingsHolder.getInstance().getConfig();
            // The path is stored as given. The save below writes it out, and an IOException on the
            // way goes to the handler's error printer.
            settings.getGeneralSettings().setTempPath(arguments[0]);
            settings.save();
            // The directory shown comes from storage, not from the argument. It can differ when
            // lanladex.cfg sets its own temp path.
            out.println("Temp path is now " + SettingsHolder.getInstance().getStorage().getTempDir());
            out.println("Alternatively, you can specify the temp path in lanladex.cfg (e.g. temppath=/home/temp)");
            out.println("Note that the settings in lanladex.cfg takes precedence over the one set with 'setTempPath'.");
        } catch (IOException e) {
            this.handler.printError(out, e);
        }
    }
}

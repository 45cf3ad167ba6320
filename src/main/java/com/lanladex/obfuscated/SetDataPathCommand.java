/*
 * Console command that sets a new data path given as arguments. It creates the directory if
 * needed, checks that it is a directory and probes write access with a temporary file. Only then
 * does it store the path in the storage settings and save them. With no arguments it prints usage
 * and the current data directory. The probe file is deleted in every case, or scheduled for
 * deletion at exit.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Console command that changes the data path.
 */
class SetDataPathCommand extends PrintingCommand
{

    final CommandLineHandler handler;

    SetDataPathCommand(CommandLineHandler console)
    {
        this.handler = console;
    }

    @Override
    public void printTo(final PrintStream msg, String[] cmdargs)
    {
        if (cmdargs == null || cmdargs.length == 0)
        {
            msg.println("Usage: setDataPath PATH");
            msg.println("Current path is " + SettingsHolder.getInstance().getStorage().getDataDirectory().getAbsolutePath());
            return;
        }
        // Arguments are joined with single spaces, so an unquoted path with spaces works; for
        // example, args "my" and "data" become "my data".
        String newPath = TextUtil.join(cmdargs, ' ');
        File path = new File(newPath);
        final String paths = path.getAbsolutePath();
        if (!path.exists())
        {
            // A failed mkdirs only prints a message; the isDirectory check below then reports the
            // path and returns.
            if (!path.mkdirs())
            {
                msg.println("Could not create path " + paths);
            }
        }
        if (!path.isDirectory())
        {
            msg.println(paths + " is no directory");
            return;
        }
        File test = new File(path, "test");
        try
        {
            // probe write access with a temporary file
            new FileOutputStream(test).close();
            // The probe file must exist and the directory must be writable before the setting
            // changes; otherwise nothing is saved.
            if (test.exists() && path.canWrite())
            {
                SettingsHolder.getInstance().getConfig().getStorageSettings().setDataPath(paths);
                SettingsHolder.getInstance().save();
                msg.println("Set data path to " + paths);
                msg.println("Data migration will take place on next restart.");
                msg.println("Enter undoSetDataPath now to undo this.");
            }
            else
            {
                msg.println("Failed, no write access to " + path);
            }
        }
        catch (IOException e)
        {
            msg.println("Could not access " + paths + " due to " + e.getMessage());
            return;
        }
        finally
        {
            // Runs after both success and failure, including the early return from the catch.
            if (!test.delete())
            {
                test.deleteOnExit();
            }
        }
    }
}

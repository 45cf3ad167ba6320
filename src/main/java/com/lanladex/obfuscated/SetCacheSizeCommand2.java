/*
 * Sets the transport cache capacity from an amount and unit given as two arguments. It prints the
 * new size when that works and the usage text otherwise.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.IOException;
import java.io.PrintStream;

class SetCacheSizeCommand2 extends PrintingCommand {

    final CommandLineHandler owner;

    SetCacheSizeCommand2(CommandLineHandler commandLineHandler) {
        owner = commandLineHandler;
    }

    @Override
    public void printTo(PrintStream out, String[] args) {
        // Only the first two arguments are used; they are joined with a space, e.g. "10" and "GB"
        // become "10 GB", before parsing.
        if (args != null && args.length >= 2) {
            try {
                long size = ByteFormat.normalizeSize(args[0]
                        + " " + args[1]);
                AppContext.getSettings().getTransport()
                        .setCapacity(size);
                out.println("New Cache size: "
                        + ByteFormat.formatByteSize(size));
            } catch (FeedbackException e) {
                printUsage(out);
            } catch (IOException e) {
                printUsage(out);
            }
        } else {
            printUsage(out);
        }
    }

    private void printUsage(PrintStream out) {
        out.println("Usage: setCacheSize AMOUNT UNIT");
        out.println("Example: setCacheSize 10 GB");

    }
}

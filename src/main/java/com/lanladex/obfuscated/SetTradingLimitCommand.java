/*
 * Console command that takes a single whole number of gigabytes up to 100, sets the storage limit
 * to that many bytes and prints it; any other argument count, or a larger number, prints the usage
 * line.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

class SetTradingLimitCommand extends PrintingCommand {

    final CommandLineHandler console;

    SetTradingLimitCommand(final CommandLineHandler console) {
        super();
        this.console = console;
    }

    @Override
    public void printTo(final PrintStream out, final String[] arguments) {
        final String usage = "Usage: setTradingLimit AMOUNT_IN_GB (max. 100 GB)";
        try {
            if (arguments.length == 1 && Integer.parseInt(arguments[0]) <= 100) {
                // Multiplying as long avoids int overflow: 100 GB is 107374182400 bytes.
                final long bytes = (1024l * 1024l * 1024l) * Integer.parseInt(arguments[0]);
                this.console.setStorageLimit(bytes);
                out.println(new StringBuilder().append("Max storage set to ").append(ByteFormat.formatByteSize(bytes)).toString());
            } else {
                out.println(usage);
            }
        } catch (final NumberFormatException e) {
            this.console.printInvalidInput(out, e, usage);
        }
    }
}

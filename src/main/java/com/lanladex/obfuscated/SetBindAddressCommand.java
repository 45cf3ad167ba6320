/*
 * Sets the connection bind address in the application configuration and saves it, either from an
 * API message or from console arguments. Both paths go through applyBindAddress. The API path lets
 * CommandExecutionException reach the caller, while the console path hands it to the parent
 * handler for printing.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;
import java.net.UnknownHostException;

class SetBindAddressCommand extends PrintingCommand {
    final CommandLineHandler parent;
    private final AppContext2 context;

    SetBindAddressCommand(CommandLineHandler handler, String commandName, AppContext2 context) {
        super(commandName);
        this.parent = handler;
        this.context = context;
    }

    @Override // com.lanladex.obfuscated.PrintingCommand
    public ApiMessage execute(ApiMessage msgIn) throws CommandExecutionException {
        // Item 1 of the message is the address.
        applyBindAddress(this.context, (String) msgIn.getItem(1));
        // On success an empty message is returned.
        return new ApiMessage();
    }

    @Override // com.lanladex.obfuscated.PrintingCommand
    public void printTo(PrintStream out, String[] arguments) {
        // With no arguments nothing is changed. Arguments after the first are ignored.
        if (arguments.length < 1) {
            out.println("Usage: setBindAddress address");
            return;
        }
        try {
            applyBindAddress(this.context, arguments[0]);
        } catch (CommandExecutionException ex) {
            this.parent.printError(out, ex);
        }
    }

    /**
     * Saves the configuration only if the address was accepted; an unknown host becomes
     * CommandExecutionException.
     */
    private void applyBindAddress(AppContext2 context, String address) throws CommandExecutionException {
        try {
            // The address is set before saving, so the saved configuration carries the new value.
            context.getConfig().getConnectionSettings().setBindAddress(address);
            context.getConfig().save();
        } catch (UnknownHostException ex) {
            throw new CommandExecutionException(ex);
        }
    }
}

/*
 * Command that sets the local connection port in the saved configuration and can be reached
 * through API messages or a printed command line. Both paths share setPort, which checks the range
 * and saves the config.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class SetPortCommand extends PrintingCommand {
    final CommandLineHandler owner;
    private final AppContext2 settings;

	SetPortCommand(CommandLineHandler owner, String name, AppContext2 context) {
		super(name);
        this.owner = owner;
		settings = context;
	}
    
    @Override
    public ApiMessage execute(final ApiMessage message) throws CommandExecutionException {
        // Item 1 of the message must be an Integer; any other type fails the cast, and null fails
        // on unboxing.
        setPort((Integer)message.getItem(1));
        return new ApiMessage();
    }
    
    @Override
    public void printTo(final PrintStream out, final String[] arguments) {
        // Only the first argument is used, and any extra ones are ignored.
        if (arguments.length < 1) {
            out.println("Usage: setPort number");
        }
        else {
            try {
                final int newPort = Integer.parseInt(arguments[0]);
                setPort(newPort);
                out.println("Port set to " + arguments[0] + ". You might need to restart Skyfold for this to have an effect.");
            }
            catch (CommandExecutionException e) {
                // An out-of-range port and a non-numeric argument are both reported through the
                // owner rather than thrown.
                owner.printError(out, e);
            }
            catch (NumberFormatException e2) {
                owner.printError(out, e2);
            }
        }
    }
    
    private void setPort(final int newPort) throws CommandExecutionException {
        // Accepts 1025 through 65534; e.g. 1024 and 65535 both throw.
        if (newPort > 1024 && newPort <= 65534) {
            settings.getConfig().getConnectionSettings().setLocalPort(newPort);
            // The config is saved right after the change, so the new port persists.
            settings.getConfig().save();
        }
        else {
            throw new CommandExecutionException(1, "Port must be between 1024 and 65534");
        }
    }
}

/*
 * Prints how many commands the registry holds, then the sorted names of those that are
 * PrintingCommand instances, skipping "command-out".
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class HelpCommand extends PrintingCommand {

	final CommandRegistry owner;

	HelpCommand(CommandRegistry CommandRegistry) {
		this.owner = CommandRegistry;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		// The count covers the whole registry, so it can exceed the number of names printed below.
		out.println("The following " + owner.commands.size() + " commands are available:");
		ArrayList commandNames = new ArrayList(owner.commands.keySet());
		Collections.sort(commandNames);
		Iterator i = commandNames.iterator();
		String current;
		while (i.hasNext()) {
			current = (String) i.next();
			if (!current.equals("command-out")
					&& owner.commands.get(current) instanceof PrintingCommand) {
				out.println(current);
			}
		}
	}
}

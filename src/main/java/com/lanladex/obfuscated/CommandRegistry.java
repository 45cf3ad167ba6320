/*
 * Process-wide registry mapping names to commands; execute scans an argument array for registered
 * names, runs each PrintingCommand it finds with the arguments after it, and captures all output
 * as one string.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandRegistry
{
	private static final Logger log = LoggerFactory.getLogger(CommandRegistry.class);
	
	private static final CommandRegistry instance = new CommandRegistry();
	
	/**
	 * Registering an existing name replaces its entry.
	 */
	HashMap commands = new HashMap();
	
	private CommandRegistry()
	{
		final HelpCommand help = new HelpCommand(this);
		registerCommand("help", help);
		registerCommand("-help", help);
		registerCommand("--help", help);
	}
	
	public static CommandRegistry getInstance()
	{
		return instance;
	}
	
	public synchronized void registerCommand(String name, PrintingCommand command)
	{
		command.setName(name);
		addCommand(command);
	}
	
	public synchronized void addCommand(NamedItem command)
	{
		assert command.getName() != null;
		
		commands.put(command.getName(), command);
	}
	
	public String execute(String[] commandAndArgs)
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final PrintStream stdout = new PrintStream(out);
		
		boolean hit = runCommands(stdout, commandAndArgs);
	
		stdout.flush();
		
		if (hit)
		{
			return new String(out.toByteArray());
		}
		
		// Null means no argument named a PrintingCommand, which callers can tell apart from empty
		// output.
		return null;
	}

	public boolean runCommands(PrintStream stdout, String[] commandAndArgs)
	{
		boolean hit = false;
		
		try
		{
			for (int i = 0; i < commandAndArgs.length; i++)
			{			
				NamedItem item = (NamedItem) commands.get(commandAndArgs[i]);
				if (item != null && item instanceof PrintingCommand)
				{
					hit = true;
					final String[] subArgs = new String[commandAndArgs.length - i - 1];
					System.arraycopy(commandAndArgs, i + 1, subArgs, 0, subArgs.length);
					int snip = ((PrintingCommand) item).run(stdout, subArgs);
					// run returns how many following arguments it consumed, and those are skipped:
					// for help x y with run returning 1, i moves to 1 and then 2, so y is checked
					// as a name.
					i += snip;
				}
			}
		}
		catch (InterruptedException iex)
		{
			// An interrupt prints its trace into the output, restores the flag and ends the scan.
			iex.printStackTrace(stdout);
			Thread.currentThread().interrupt();
		}
		
		return hit;
	}
}

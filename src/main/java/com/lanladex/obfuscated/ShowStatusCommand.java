/*
 * Console command that gets the online status from an OnlineStatusTracker for the current frontend
 * and prints it on one line after "Your status: ".
 */
package com.lanladex.obfuscated;

import com.lanladex.service.misc.EOnlineStatus;

import java.io.PrintStream;

class ShowStatusCommand extends PrintingCommand
{
	ShowStatusCommand(final CommandLineHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void printTo(final PrintStream log, final String[] params)
	{
		final EOnlineStatus status = new OnlineStatusTracker(DataApplication.getCurrentFrontend()).getOnlineStatus();
		log.print("Your status: ");
		switch (status)
		{
		// CONNECTING prints the same text as OFFLINE, and SERVER_ONLY prints a warning that
		// trading is not possible.
		case CONNECTING:
			log.println("Offline");
			break;
		case OFFLINE:
			log.println("Offline");
			break;
		case SERVER_ONLY:
			log.println("DHT is not available - trading is not possible!");
			break;
		case ONLINE:
			log.println("Online");
			break;
		}
	}

	final CommandLineHandler owner;
}

package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.io.PrintStream;

/**
 * Console command "showQuota": prints the storage quota of the logged-in user; arguments are
 * ignored.
 */
class ShowQuotaCommand extends PrintingCommand {
	final CommandLineHandler console;

	ShowQuotaCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		try {
			UserQuota quota = AppContext.getIdentity().getLoggedInUser().getHolder();
			out.println("Total space: " + ByteFormat.formatByteSize(quota.getTotalSpace()));
			out.println("Used space: " + ByteFormat.formatByteSize(quota.getUsedSpace()));
			out.println("Free space: " + ByteFormat.formatByteSize(Math.max(quota.getFreeSpace(), 0)));
		} catch (NotLoggedInException e) {
			console.printError(out, e);
		}
	}
}

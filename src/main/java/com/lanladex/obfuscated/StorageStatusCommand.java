package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.io.PrintStream;

/**
 * Console command "tradeStats": prints the storage the logged-in user earned by trading, per
 * node and in total; arguments are ignored.
 */
class StorageStatusCommand extends PrintingCommand {
	final CommandLineHandler console;

	StorageStatusCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		try {
			NodeEarnings2 earned = AppContext.getIdentity().getLoggedInUser().getHolder().getEarned();
			int[] nodeIds = earned.getNodeIds();
			long[] amounts = earned.getAmounts();
			for (int i = 0; i < nodeIds.length; i++) {
				out.println("Node " + nodeIds[i] + ": " + ByteFormat.formatByteSize(amounts[i]));
			}
			out.println("Earned storage: " + ByteFormat.formatByteSize(earned.getTotal()));
		} catch (NotLoggedInException e) {
			console.printError(out, e);
		}
	}
}

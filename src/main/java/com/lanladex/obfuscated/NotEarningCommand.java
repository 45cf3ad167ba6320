package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.PrintStream;

/**
 * Console command "stopTrading": the counterpart of startTrading; arguments are ignored.
 */
class NotEarningCommand extends PrintingCommand {
	final CommandLineHandler console;

	NotEarningCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		try {
			ElementKey accountSettingsKey = ElementFacade.getAccountSettings().getKey();
			DataApplication.getCurrentFrontend().getTradingService().disableTrading(accountSettingsKey);
			DataApplication.getCurrentFrontend().updateTrading();
			out.println("Trading stopped. This computer no longer earns storage for you.");
		} catch (ItemEmptyException e) {
			console.printError(out, e);
		} catch (ConnectionException e) {
			console.printError(out, e);
		} catch (InterruptedException e) {
			console.printError(out, e);
			Thread.currentThread().interrupt();
		}
	}
}

/*
 * Command that resolves a path to an item and returns its location URL. It returns an empty string
 * when the item is neither public nor shared with the caller. The request message holds a
 * registration id at index 1 and the path at index 2. printTo builds such a message from its first
 * argument and prints the reply.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;
import com.lanladex.cmd.exceptions.CommandException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.PrintStream;

/**
 * Command to get the web URL for an item given its path.
 *
 */
final class GetItemWebUrlCommand extends PrintingCommand {
	final ItemDescriptor owner;

	GetItemWebUrlCommand(ItemDescriptor builder) {
		super("getItemWebUrl");
		this.owner = builder;
	}

	@Override
	public ApiMessage execute(ApiMessage message) throws CommandExecutionException {
		// Item 1 must be an Integer and item 2 a String, otherwise these casts throw
		// ClassCastException.
		owner.context.register((Integer) message.getItem(1), this);
		String path = (String) message.getItem(2);

		try {
			// getLocationUrl throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			AbstractItem item = ElementFacade.getInstance().fetchElement(new NamePath(path), false);

			// Items that are neither public nor shared return an empty string rather than an
			// error.
			if (item.isPublic() || item.isSharedWithMe())
				return new ApiMessage(item.getLocationUrl(true));
			else
				return new ApiMessage("");

		} catch (ItemEmptyException e) {
			throw new CommandException(e);
		} catch (NoMatchFoundException e) {
			throw new CommandException(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping, so callers further up can still see the
			// interruption.
			Thread.currentThread().interrupt();

			throw new CommandException(e);
		} catch (InvalidFileNameException e) {
			throw new CommandException(e);
		}
	}

	@Override
	public void printTo(PrintStream stream, String[] args) {
		try {
			// Uses 0 as the registration id and requires at least one argument as the path.
			stream.println(this.execute(new ApiMessage(this.getName(), Integer.valueOf(0), args[0])).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace(stream);
		} catch (CommandExecutionException e) {
			e.printStackTrace(stream);
		}

	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Console command "list": prints the items of the given folder, one a line, folders marked with a
 * trailing slash and files with their size; without an argument the items of the account's root.
 */
class ListCommand extends PrintingCommand {
	final CommandLineHandler console;

	ListCommand(CommandLineHandler console) {
		super();
		this.console = console;
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		if (args.length > 1) {
			out.println("Usage: list [FOLDER]");
			out.println("e.g.: list ExampleUser/Images/Fun");
			return;
		}
		try {
			ContextItem folder;
			if (args.length == 0) {
				folder = ElementFacade.getAccountSettings();
			} else {
				AbstractItem item = ElementFacade.getInstance().fetchElement(new NamePath(args[0]), false);
				if (!(item instanceof ContextItem)) {
					out.println(args[0] + " is not a folder.");
					return;
				}
				folder = (ContextItem) item;
			}
			List items = folder.listItems(false);
			for (Iterator it = items.iterator(); it.hasNext();) {
				AbstractItem item = (AbstractItem) it.next();
				if (item.isFolder()) {
					out.println(item.getNameOrDefault() + "/");
				} else {
					out.println(item.getNameOrDefault() + "\t" + ByteFormat.formatByteSize(item.getSize()));
				}
			}
			out.println(items.size() + " items");
		} catch (NoMatchFoundException e) {
			console.printError(out, e);
		} catch (ItemEmptyException e) {
			console.printError(out, e);
		} catch (InvalidFileNameException e) {
			console.printError(out, e);
		}
	}
}

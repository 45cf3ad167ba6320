/*
 * Serves the getFolderSecretKey command: it looks up a shareable item by path, waits until the
 * item is ready, and returns the parent access key text together with whether the item has a
 * password. execute takes a request id from item 1 and the path from item 2, and registers itself
 * with builder.context under that id. printTo runs the same path from a console argument. Every
 * lookup failure is wrapped in a CommandException.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;
import com.lanladex.cmd.exceptions.CommandException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.PrintStream;

final class GetFolderSecretKeyCommand extends PrintingCommand {
    final ItemDescriptor builder;

    GetFolderSecretKeyCommand(ItemDescriptor contextmenubuilder) {
        super("getFolderSecretKey");

        builder = contextmenubuilder;
    }

    @Override
    public ApiMessage execute(ApiMessage apimessage)
            throws CommandExecutionException {
        // Item 1 must be an Integer and item 2 a String, or the casts throw ClassCastException.
        builder.context.register((Integer) apimessage.getItem(1), this);
        String path = (String) apimessage.getItem(2);

        try {
            ShareableItem item = (ShareableItem) ElementFacade.getInstance().fetchElement(new NamePath(path), false);
            item.waitUntilReady(0);
            Password password = item.getParentAccessKey();
            // A missing access key is returned as an empty string, never null.
            return new ApiMessage(password == null ? "" : password.getPassword(), Boolean.valueOf(item.hasPassword()));

        } catch (TaskFailedException e) {
            throw new CommandException(e);
        } catch (ItemEmptyException e) {
            throw new CommandException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers can still see the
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
           // Builds a request whose id is 0 and whose path is args[0], so args must hold at least
           // one element.
           ApiMessage m = new ApiMessage(getName(), 0, args[0]);
           ApiMessage r = execute(m);
           stream.println(r.toString());
       } catch (NumberFormatException e) {
           e.printStackTrace(stream);
       } catch (CommandExecutionException e) {
           e.printStackTrace(stream);
       }

    }
}

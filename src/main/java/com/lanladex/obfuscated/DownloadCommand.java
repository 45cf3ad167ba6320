/*
 * A console command that copies one remote file to the local disk. It resolves the source path
 * through ElementFacade, waits for the file, and streams its content into a local file. Each
 * failure is printed through the CommandLineHandler instead of being thrown.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class DownloadCommand extends PrintingCommand {
    final CommandLineHandler errorHandler;

    DownloadCommand(CommandLineHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void printTo(PrintStream out, String[] args) {
        // Exactly two arguments are required; any other count prints the usage text and returns.
        if (args.length != 2) {
            out.println("Usage: downlad [SOURCE] [DEST]");
            out.println("e.g.: downlad ExampleUser/Images/Fun/bird.jpg .");
            out.println("or    downlad ExampleUser/Images/Fun/bird.jpg /your/folder/bird2.jpg");
            return;
        }
        try {
            NamePath source = new NamePath(args[0]);
            File destDir;
            // An existing destination is treated as a folder that receives the source's last name,
            // so bird.jpg sent to "." becomes ./bird.jpg. Otherwise args[1] names the new file
            // itself.
            if (new File(args[1]).exists()) {
                destDir = new File(args[1], source.last().getName());
            } else {
                destDir = new File(args[1]);
            }
            // Fetches the element without the flag set, and the cast assumes a file. It is waited for
            // before reading.
            FilePreview fileRef = (FilePreview) ElementFacade.getInstance().fetchElement(source, false);
            fileRef.waitUntilReady(0);
            out.println(new StringBuilder("Downloading ").append(fileRef.getLocation()).append(" to ").append(destDir).toString());
            DownloadInputStream input = new DownloadInputStream(fileRef.getOrCreateContent(), false);
            FileOutputStream fo = new FileOutputStream(destDir);
            IoUtils.copyStream(input, fo);
        } catch (NoMatchFoundException e) {
            this.errorHandler.printError(out, e);
        } catch (ItemEmptyException e2) {
            this.errorHandler.printError(out, e2);
        } catch (InvalidFileNameException e3) {
            this.errorHandler.printError(out, e3);
        } catch (InterruptedException e4) {
            this.errorHandler.printError(out, e4);
            // Restores the interrupt flag, which the exception cleared, so callers higher up still
            // see the interruption.
            Thread.currentThread().interrupt();
        } catch (IOException e5) {
            this.errorHandler.printError(out, e5);
        }
    }
}

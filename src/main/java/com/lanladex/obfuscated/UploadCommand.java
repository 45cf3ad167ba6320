package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;

import java.io.File;
import java.io.PrintStream;

/**
 * Upload command for uploading files into a directory.
 */
class UploadCommand extends PrintingCommand {

    /**
     * We delegate the error printing to the provided error reporter.
     */
    final CommandLineHandler reporter;

    /**
     * Create a new command to be executed by the
     * {@link CommandLineHandler}.
     * 
     * @param errorReporter
     *            reports errors to the output stream.
     */
    UploadCommand(CommandLineHandler errorReporter) {
        super();
        this.reporter = errorReporter;
    }

    @Override
    public void printTo(final PrintStream out, final String[] parms) {
        // Exactly two arguments, SOURCE and DEST, are accepted; anything else only prints usage.
        if (parms.length != 2) {
            out.println("Usage: upload [SOURCE] [DEST]");
            out.println("e.g.: upload test.mp3 YourUserName/Test");
            out.println("or    upload test.mp3 YourUserName/Test/another_test.mp3");
        } else {
            try {
                // handleFiles throws QuotaExceededException, FeedbackException and TransactionExecutionException undeclared; this lets them be caught
                if (false) {
                    throw (QuotaExceededException) null;
                }
                if (false) {
                    throw (FeedbackException) null;
                }
                if (false) {
                    throw (TransactionExecutionException) null;
                }
                // parse destination path
                NamePath destinationPath = new NamePath(parms[1]);
                ContextItem destination;
                String destinationName = null;
                try {
                    // the destination path might indicate the name of the
                    // destination file
                    destinationName = parms[0];
                    // any match found means that the path points to
                    // a folder
                    destination = ((ContextItem) ElementFacade.getInstance()
                            .fetchElement(destinationPath, false));
                } catch (ItemEmptyException e) {
                    // nothing found so the path is a path for the
                    // destination file
                    destinationName = destinationPath.last().getName();
                    NamePath parentPath = destinationPath.parent();
                    // any match found means that the parent path points to
                    // a folder
                    destination = ((ContextItem) ElementFacade.getInstance()
                            .fetchElement(parentPath, false));
                } catch (TaskFailedException e) {
                    // nothing found so the path is a path for the
                    // destination file
                    destinationName = destinationPath.last().getName();
                    NamePath parentPath = destinationPath.parent();
                    // any match found means that the parent path points to
                    // a folder
                    destination = ((ContextItem) ElementFacade.getInstance()
                            .fetchElement(parentPath, false));
                }
                // we should wait until the folder is loaded
                destination.waitUntilReady(0);
                // This message is printed before handleFiles runs, so it appears even if the
                // upload then fails.
                out.println("Uploaded " + destinationName + " into "
                        + destination.getLocation());
                if (destinationName.equals(parms[0])) {
                    destination.handleFiles(new String[] { destinationName },
                            new DefaultConflictResolver(),
                            new NoOpProgressListener());
                } else {
                    // the source file goes up under the name the path ends in
                    destination.insertItemWith(new NamedFile(new File(parms[0]), destinationName),
                            new DefaultConflictResolver(), null, null).awaitExecution();
                }
            } catch (NoMatchFoundException e) {
                reporter.printError(out, e);
            } catch (ModelException e) {
                reporter.printError(out, e);
            } catch (InvalidFileNameException e) {
                reporter.printError(out, e);
            } catch (InterruptedException e) {
                reporter.printError(out, e);
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            } catch (QuotaExceededException e) {
                reporter.printError(out, e);
            } catch (FeedbackException e) {
                reporter.printError(out, e);
            } catch (TransactionExecutionException e) {
                reporter.printError(out, e);
            }
        }
    }
}

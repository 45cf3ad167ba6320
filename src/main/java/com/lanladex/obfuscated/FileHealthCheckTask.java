/*
 * Checks a file's stored content against its hash and shows the outcome as a progress dialog. The
 * constructor hands the task to the scheduler. run fires a change, verifies the content with a
 * hash progress callback, maps each exception to a localized status and error text, then fires a
 * change again. The dialog reads the outcome through getCurrent, getProgress and getError.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.filecontent.exception.CannotCheckHashException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

public class FileHealthCheckTask extends AbstractDialog implements Runnable {

    FilePreview source;
    double progress = 0;
    private String currentStatus;
    /**
     * Cleared by disposeImages. It is volatile so that a write is seen by threads that read it.
     */
    volatile boolean running = true;
    private String errorMessage;
    
    public FileHealthCheckTask(FilePreview source) {
        super(null);
        this.source = source;
        currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Running");
        // Construction alone hands this task to the scheduler, and run is the Runnable it
        // receives.
        TaskScheduler.instance.scheduleJittered(0L, 2000, this);
    }


    @Override
    public DialogDescription getHeader() {

        String name;

        // An item with no element gives an empty name instead of failing the header.
        try {
            name = source.getElementName().toString();
        } catch (ItemEmptyException ex) {
            name = "";
        }

        return new DialogDescription(getTitle(), name);
    }

    @Override
    public FeedbackModel createDialogInfo() {
        return new ProgressState(this);
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("CheckFileHealthFacade.Integrity");
    }

    public void run() {

        // The first change notice lets the dialog show the running status before verification
        // starts.
        fireChanged();

        // When the file is not available for upload, no check runs and only the download status is
        // set. Progress keeps its earlier value.
        if (source.isAvailableForUpload()) {

            try {
                FileContent info = source.getOrCreateContent();
                info.verify(source, createHashCallback());
                currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Success");
            } catch (ItemEmptyException e) {
                currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Unable");
                errorMessage = e.getMessage();
            } catch (TaskAbortedException e) {
            } catch (CannotCheckHashException e) {
                currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Unable");
                // A CannotCheckHashException is reported with the old-hash-key text as its cause.
                errorMessage = LocalizedMessages.getString("FilePropertiesFacade.OldHashKey");
            } catch (HashMismatchException e) {
                currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Failed");
                errorMessage = LocalizedMessages.getString("CheckFileHealthFacade.FailedMsg");
                
                try {
                    // getHashKey throws InterruptedException undeclared; this lets it be caught
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The file key and hash key are added only for a mismatch. If the item is
                    // empty, the failure text stays without them.
                    errorMessage += ("\n\n" + LocalizedMessages.getString("CheckFileHealthFacade.FileInfo")
                            + ":" + " " + source.getFullKey() + " " + source.getHashKey());
                } catch (ItemEmptyException ex) {
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag so that later code can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
            } catch (IOException e) {
                currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Unable");
                errorMessage = LocalizedMessages.getString("CheckFileHealthFacade.UnableCause", e.getMessage());
            } catch (FileNotHereUploadException e) {
                currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Unable");
                errorMessage = LocalizedMessages.getString("CheckFileHealthFacade.UnableCause", e.getMessage());
            }

            // Progress is set after every handled outcome, including an abort, which leaves the
            // running status in place.
            progress = 100;
        } else {
            currentStatus = LocalizedMessages.getString("CheckFileHealthFacade.Download");
        }

        // The final change notice lets listeners read the new status and error.
        fireChanged();
    }

    @Override
    public void disposeImages() {
        running = false;
        super.disposeImages();
    }

    public String getCurrent() {
        return currentStatus;
    }

    /**
     * Scales progress by 100 and truncates the result to int.
     */
    public int getProgress() {
        return (int) (100 * progress);
    }

    /**
     * The callback is built around this task and passed to verify.
     */
    private TaskProgressListener createHashCallback() {
        return new ProgressTracker2(this);
    }

    public String getError() {
        return errorMessage;
    }
}

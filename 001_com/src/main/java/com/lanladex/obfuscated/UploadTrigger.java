package com.lanladex.obfuscated;

import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

import java.io.IOException;

class UploadTrigger implements Runnable {
    final FileContent uploadTask;

    UploadTrigger(FileContent uploadTask) {
        this.uploadTask = uploadTask;
    }

    public void run() {
        try {
            // Already-uploaded and not-here cases end the task without logging. Only IO failures
            // are logged.
            uploadTask.getSource().triggerUpload(uploadTask.key);
        } catch (FileAlreadyUploadedException ex) {
            // nothing left to upload
        } catch (FileNotHereUploadException ex) {
            // nothing to upload from here
        } catch (InterruptedException ex) {
            // The interrupt flag is restored so the thread's owner can still see it.
            Thread.currentThread().interrupt();
        } catch (IOException ex) {
            FileContent.log.warn("could not trigger upload of " + uploadTask.getSource().getTarget(), ex);
        }
    }
}

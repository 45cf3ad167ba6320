package com.lanladex.obfuscated;

import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

class UploadTrigger implements Runnable {
    final FileContent uploadTask;

    UploadTrigger(FileContent uploadTask) {
        this.uploadTask = uploadTask;
    }

    public void run() {
        try {
            // Already-uploaded and not-here cases end the task without logging.
            uploadTask.getSource().downloadAll(uploadTask.key);
        } catch (FileAlreadyUploadedException ex) {
            // nothing left to upload
        } catch (FileNotHereUploadException ex) {
            // nothing to upload from here
        }
    }
}

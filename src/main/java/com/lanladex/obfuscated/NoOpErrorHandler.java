/*
 * Upload listener that ignores every callback; getProgress returns a new DefaultConflictResolver
 * on each call, not a shared one.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

public class NoOpErrorHandler implements UploadListener {
    public DefaultConflictResolver getProgress() {
        return new DefaultConflictResolver();
    }

    public void onError(String message, Throwable throwable) {
    }

    public void onFileNotHere(FileElement fileElement, FileNotHereUploadException e) {
    }

    public void onCancel() {
    }

    public void onFinish() {
    }
}

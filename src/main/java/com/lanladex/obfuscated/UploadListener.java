/*
 * Callbacks for an upload: an error with a message and cause, a file that is not here, cancel and
 * finish, plus getProgress, which returns a DefaultConflictResolver.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

public interface UploadListener
{

    public abstract void onError(String s, Throwable throwable);

    public abstract void onFileNotHere(FileElement fileelement, FileNotHereUploadException filenothereuploadexception);

    public abstract void onCancel();

    public abstract DefaultConflictResolver getProgress();

    public abstract void onFinish();
}

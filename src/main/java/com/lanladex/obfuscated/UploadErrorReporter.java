/*
 * Reports upload problems to the user through the main window and supplies a lazily created
 * conflict dialog. File-not-here errors are shown as ignorable errors, unless the file's key is
 * already in the context's ignored list. Other errors are shown as FeedbackException. Cancel and
 * finish each queue a listener on the main window.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.facade.dialog.error.IgnorableUploadException;

import org.eclipse.swt.widgets.Control;

public class UploadErrorReporter
  implements UploadListener
{
  LmSettings context;
  private InsertSupportTask dialog;
  
  public UploadErrorReporter(LmSettings context)
  {
    this.context = context;
  }
  
  public DefaultConflictResolver getProgress() {
    // Created on the first call and reused until clear drops it, after which the next call builds
    // a new one.
    if (dialog == null)
    {
      dialog = new InsertSupportTask((Control)null, true);
    }
    return dialog;
  }
  
  public void onFileNotHere(FileElement file, FileNotHereUploadException exception) {
    if (!context.getIgnoredErrors().isIgnored(file.getKey())) {
      try {
        // getPath throws ElementException undeclared; this lets it be caught
        if (false) {
            throw (ElementException) null;
        }
        // The message names the file and its path, with the path's first character removed.
        FacadeApplication.getMainWindow().showError(new IgnorableUploadException(context, file, LocalizedMessages.getString("Error.DomainSupport.Upload", file.getName()) + "\n" + LocalizedMessages.getString("Error.DomainSupport.Path") + ": " + file.getPath().toString().substring(1), exception));
      }
      catch (ElementException e)
      {
        // When the path cannot be read, the same error is shown without the path line.
        FacadeApplication.getMainWindow().showError(new IgnorableUploadException(context, file, LocalizedMessages.getString("Error.DomainSupport.Upload", file.getName()), exception));
      }
    }
  }
  

  public void clear()
  {
    dialog = null;
  }
  
  public void onError(String message, Throwable cause) {
    // A FeedbackException cause is shown as is; any other cause is wrapped together with the
    // message.
    if ((cause instanceof FeedbackException))
      FacadeApplication.getMainWindow().showError((FeedbackException)cause);
    else {
      FacadeApplication.getMainWindow().showError(new FeedbackException(message, cause));
    }
  }
  
  public void onCancel() {
    FacadeApplication.getMainWindow().execute(new PendingChangesListener(this));
  }
  
  public void onFinish() {
    FacadeApplication.getMainWindow().execute(new OpenDialogListener4(this));
  }
}

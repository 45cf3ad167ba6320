/*
 * Upload action for the selected items. It checks the login and identity availability, then for
 * each item adds and starts a download job for the item's content block, waits briefly and reports
 * the job's state as feedback. The action is enabled only for a non-empty selection that contains
 * no leaf items.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.IOException;

/**
 * Upload the currently selected files.
 */
public class UploadAction extends ActionItem {
  @Override
  public MenuAction initFacade(MainWindow parent, ActionContext state) {
    return super.initWithName(parent, ActionFactory2.FILE_UPLOAD, state);
  }

  @Override
  public void performAction(Selection actionData,
			       int flags) throws FeedbackException, NotLoggedInModelException,
      InterruptedException, ItemEmptyException {
    // All the catches sit outside the loop, so an exception on one item stops the remaining items.
    // A FileAlreadyUploadedException ends the run silently, with no feedback.
    try {
      // checkLoggedIn throws IOException undeclared; this lets it be caught
      if (false) {
          throw (IOException) null;
      }
      AppContext.getSession().checkLoggedIn();
      AppContext.getIdentity().checkAvailable();

      // One timestamp is shared by every block added and started in this run.
      long time = Clock.now();

      ViewFileItem items[] = actionData.getItems();
      for (int i = 0; i < items.length; i++) {
        ViewFileItem item = items[i];
        // Items missing from the cache are skipped, with a message to wait for the pending
        // transaction.
        if (item.getEntry().isMissingFromCache()) {
          reportFeedback(new FeedbackException(LocalizedMessages.getString(
              "FileUploadAction.WaitForPendingTransaction",
              item.getName())));
          continue;
        }
        // The entry must be a FilePreview here, or the cast throws ClassCastException.
        FilePreview uploadFile = (FilePreview) item.getEntry();
        uploadFile.setStatusText("Checking");

        Download download =
            uploadFile.getOrCreateContent().getSource().addBlock(time,
        		uploadFile.getFullKey());
        download.requestStart(time);
        download
            .addListener(new JobFailureListener(this));
        
        // The 200 ms pause comes before the status is read, so the report shows the job state
        // after that wait. An interrupt here leaves the method with InterruptedException.
        Thread.sleep(200);
        
        // This exception is never thrown; it carries the job status and its text as the cause
        // attached to the info feedback below.
        FeedbackException exception = new FeedbackException("JobState: " + download.getStatus(), download.getStatusText(), false);
        
        String msg;
        msg = LocalizedMessages.getString("FileUploadAction.UploadState",
            item.getName(), download.getStatus());

        reportFeedback(new FeedbackException(LocalizedMessages
            .getString("InfoPopup.title"), msg, exception, false));
      }

    } catch (NotLoggedInException ex) {
      throw new NotLoggedInModelException(ex);
    } catch (IOException ex) {
      throw toFeedbackException(ex);
    } catch (FileNotHereUploadException e) {
      throw toFeedbackException(e);
    } catch (FileAlreadyUploadedException e) {
    }
  }

  @Override
  protected boolean checkEnabled() {
    Selection selection = getSelection();
    if (selection.isEmpty()) {
      return false;
    }
    ViewFileItem items[] = selection.getItems();
    for (int i = 0; i < items.length; i++) {
      // A single leaf item in the selection disables the action.
      if (items[i].isLeaf()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public Sprite getIcon() {
    return new ImageLoader3(
        "actions/arrow_fat_up.gif");

  }
}

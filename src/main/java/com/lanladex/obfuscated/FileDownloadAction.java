/*
 * Menu action that downloads the selected file items to the cache. performAction does its work
 * only when runOffThread(0) returns true. A single plain item is downloaded directly with a no-op
 * progress listener. Several items, or an item whose entry is a ContextItem, first show the
 * startup dialog and then share one progress dialog across all downloads. checkEnabled bases
 * availability on the items being shareable.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;

public class FileDownloadAction extends AbstractMainFacade {
  

  @Override
  public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
    super.initWithName(mainWindow, ActionFactory2.FILE_DOWNLOAD_TO_CACHE, context);
    setToolTipText(LocalizedMessages.getString("FileDownloadAction.1")); //$NON-NLS-1$
    return (this);
  }

  @Override
  public void performAction(final Selection selection, int keyState) throws FeedbackException, ItemEmptyException {
    if (runOffThread(0)) {
      // One timestamp is taken before any download and passed to every item, so all downloads from
      // this call share it.
      final long timestamp = Clock.now();
      boolean dialog = false;
      ViewFileItem items[] = selection.getItems();
      // Assumes the selection holds at least one item.
      if (items.length > 1 || items[0].getEntry() instanceof ContextItem) {
        dialog = true;
        showStartupDialog();
      }
      if (!dialog) {
        try {
          // An item that is already here throws AlreadyHereDownloadException, which is ignored.
          items[0].download(createController(), new NoOpProgressListener(), timestamp);
        } catch (AlreadyHereDownloadException e) {
// ok
        }
      } else {
        DialogParams dialogParams = new DialogParams(
            LocalizedMessages.getString("FileDownloadAction.5"), LocalizedMessages.getString("FileDownloadAction.6"), //$NON-NLS-1$ //$NON-NLS-2$
            LocalizedMessages.getString("FileDownloadAction.7")); //$NON-NLS-1$ 
        try {
          // Each item counts for 10 progress units, and its share is advanced before its download
          // starts.
          dialogParams.setMax(10 * items.length);
          // One controller is created and reused for every item in the loop.
          ViewController controller = createController();
          FacadeApplication.getMainWindow().showDialog(getShell(), dialogParams);
          for (ViewFileItem item : items) {
            try {
              // With three items the maximum is 30; after the third increment progress reads 30
              // while the last download is still running.
              dialogParams.incrementProgress(10l);
              // dialogParams also serves as the progress listener passed to each download.
              item.download(controller, dialogParams, timestamp);
            } catch (AlreadyHereDownloadException e) {
// ok  
            }
          }
        } finally {
          // Closes the progress dialog even if a download throws.
          dialogParams.done();
        }
      }

    }
  }

  @Override
  protected boolean checkEnabled() {
    // Enabled when at least one selected item is shareable.
    for (ViewFileItem entry : getSelection().getItems()) {
      if (entry.isShareable()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Sprite getIcon() {
    // A new loader is built on every call.
    return new ImageLoader3("actions/arrow_fat_down.gif");
  }



}

/*
 * A resumable Runnable that walks an array of key entries and calls downloadAll on each entry's
 * remote Cipher, reporting entries whose content is missing. Progress is kept in index. When a
 * ConnectionException breaks the loop, the same instance is rescheduled on the owner's executor 60
 * seconds later and resumes at the entry that failed. An interrupt ends the run and restores the
 * thread's interrupt flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.rmi.exception.ConnectionException;

import java.util.concurrent.TimeUnit;

class UploadHandler
  implements Runnable
{
  final UploadManager owner;
  private final KeyStatusEntry[] files;
  /**
   * Index of the next entry; it is not advanced when a call throws ConnectionException, so that
   * entry is tried again on the rescheduled run.
   */
  private int index;
  private final String label;
  private final boolean resolveMissing;
  
  UploadHandler(UploadManager owner, KeyStatusEntry[] files, String label, boolean resolveMissing)
  {
    this.owner = owner;
    this.files = files;
    this.label = label;
    this.resolveMissing = resolveMissing;
    index = 0;
  }
  
  public void run() {
    try {
      // downloadAll throws ConnectionException and InterruptedException undeclared; this lets them be caught
      if (false) {
          throw (ConnectionException) null;
      }
      if (false) {
          throw (InterruptedException) null;
      }
      while (index < files.length) {
        Cipher remote = (Cipher)owner.client.obtainEntry(files[index].getOwnerRef());
        try
        {
          // FileAlreadyUploadedException counts as done and FileNotHereUploadException is
          // reported; either way index moves on to the next entry.
          remote.downloadAll(files[index].getElementKey());
        }
        catch (FileAlreadyUploadedException e) {}catch (FileNotHereUploadException e) {
          reportMissingUpload(files[index], e);
        }
        index += 1;
      }
    } catch (ConnectionException e) {
      // resume with the remaining files later
      owner.executor.schedule(this, 60L, TimeUnit.SECONDS);
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag, and no retry is scheduled for the remaining entries.
      Thread.currentThread().interrupt();
    }
  }
  
  @Override
  public String toString()
  {
    return "handleUploads-" + label;
  }
  
  private void reportMissingUpload(KeyStatusEntry entry, FileNotHereUploadException fileNotHereException)
  {
    // Only entries that are not pending are reported, and only when resolveMissing is set.
    if (!entry.isPending())
    {
      if (resolveMissing) {
        try {
          // An ElementException during the lookup silently skips the report.
          FileElement element = (FileElement)AppContext.getSession().getTransactionalCache().findEntry(null, entry.getElementKey(), false);
          
          // Not reported when the latest revision's content differs from the entry's, or when
          // the content is already ready.
          if ((!element.getOrFetchRevision(false).getPrincipal().getHashKey().equals(entry.getOwnerRef().getHashKey())) || (element.isContentReady())) {
            return;
          }
          AppContext.getAppHolder().onFileNotHere(element, fileNotHereException);
        }
        catch (ElementException ignored) {}
      }
    }
  }
}

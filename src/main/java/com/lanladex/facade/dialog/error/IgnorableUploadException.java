/*
 * Upload error that reports itself as ignorable; ignoring it adds the file's key to the
 * ignored-file list in LmSettings and saves the settings.
 */
package com.lanladex.facade.dialog.error;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.obfuscated.FileElement;
import com.lanladex.obfuscated.LmSettings;

public class IgnorableUploadException extends FeedbackException
{
   private final LmSettings lmSettings;
   private ElementKey file;


   public IgnorableUploadException(LmSettings lmSettings, FileElement file, String message, FileNotHereUploadException exec)
   {
      super(message, exec);
      this.lmSettings = lmSettings;
      // Keeps only the file's key, so a null file throws NullPointerException here.
      this.file = file.getKey();
   }


   @Override
   public boolean isIgnorable()
   {
      return true;
   }


   @Override
   public void ignore()
   {
      // The superclass ignore runs first, then the file is recorded and the settings saved.
      super.ignore();
      lmSettings.getIgnoredErrors().addIgnoredFile(file);
      lmSettings.save();
   }
}

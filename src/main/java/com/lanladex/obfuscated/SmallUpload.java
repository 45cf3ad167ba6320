/*
 * An upload job that cannot be built unless its file exists and is complete. Running it hands the
 * content's hash and an UploadContentProvider to the upload manager. An update submits an
 * access-change transaction for each key and then cancels the job; the job never reports itself
 * resumable.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

public class SmallUpload extends QuickJob
  implements UpdateListener2
{
  public SmallUpload(OneChunkContent content, SoftCachedContent file, KeyKey[] keys, long time)
    throws FileNotHereUploadException
  {
    super(content, file, keys, time);
    if ((file == null) || (!file.isComplete()))
      throw new FileNotHereUploadException(file == null ? null : file.getFilePath(null));
  }

  public void run()
  {
    HashKey hash = getContent().getHashKey();
    AppContext.getSettings().getUploadManager().upload(this, hash, new UploadContentProvider(this));
  }

  public void onUpdate()
  {
    KeyKey[] keys;
    int j =(keys = getKeys()).length;
    for (int i = 0; i < j; i++)
    {
      KeyKey key = keys[i];
      // One transaction per key, submitted in key order before the job cancels itself.
      new AccessChangeTransaction(key, getContent(), true, false).submit();
    }
    super.cancel();
  }

  @Override
  public boolean isResumable()
  {
    return false;
  }

  @Override
  public String toString()
  {
    return "Small upload: " + getName();
  }
}

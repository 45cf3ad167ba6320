/*
 * Error listener that also receives the batch of element stamps that were updated.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

public interface ElementStampListener extends RemoteErrorListener {

  public void onStampsUpdated(ElementStampTupel[] updated);

}

/*
 * Callback, also told of remote errors, that receives batches of element stamp tuples.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

public interface StampListener2 extends RemoteErrorListener {
	public void onStamps(ElementStampTupel[] tuples);
}

package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

/**
 * Receives the stamps of an ElementStampTupelArrayMessage reply.
 */
public interface TransferEventListener2 extends RemoteErrorListener {
	void onStampsUpdated(ElementStampTupel[] tupels);
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

/**
 * Told by StampStore about the stamps it keeps: the stamp tupels stored for a user's elements
 * (cached when they are to be kept in the local index), and the changed stamp count of one
 * element of a user (Integer.MAX_VALUE once the element is discarded).
 */
public interface StampStoreListener {

	void onStampsLoaded(ElementKey user, ElementStampTupel[] stamps, boolean cached);

	void onStampChanged(ElementKey user, ElementKey element, int count, boolean cached);
}

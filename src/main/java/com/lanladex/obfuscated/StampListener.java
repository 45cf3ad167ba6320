package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

/**
 * callback for stamp infos
 *
 */
public interface StampListener extends RemoteErrorListener {

    /**
     * delivers the stamps.
     * @param key the id of the element.
     * @param version the version.
     * @param stamps the stamp tupels.
     */
    void onStamps(ElementKey key, int version, ElementStampTupel[] stamps);
}

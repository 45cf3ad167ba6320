package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

/**
 * Packs the given client, hash key, reduced keys, degrees and force flag into a HashKeyMessage3
 * and sends it with the handler through the inherited target.
 */
public class HashKeyTaskDispatcher extends BaseWrapper implements ExtensionMarker {
    public HashKeyTaskDispatcher(ErrorDialogModel service) {
        super(service);
    }

    public void dispatch(UploadPermissionListener handler, NetworkAddress client, HashKey hashKey, FiveByteKey[] reducedHashKeys, short[] degrees, boolean force) {
        target.send(new HashKeyMessage3(client, hashKey, reducedHashKeys, degrees, force), handler);
    }
}

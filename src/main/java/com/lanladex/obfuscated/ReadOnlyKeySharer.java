/*
 * A KeySharer that changes nothing: shareKeyToChildren does nothing, which ends a sharing chain
 * here, and assignNode throws NotPossibleException, so the inherited propagateKey fails at that
 * step.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.NotPossibleException;

public class ReadOnlyKeySharer extends KeySharer {

    public ReadOnlyKeySharer(FolderNode node, FolderKeyRing keyStore) {
        super(node, keyStore);
    }

    @Override
    public void assignNode(EntryStore entryStore, CryptoNode parent) {
        throw new NotPossibleException();
    }

    @Override
    protected void shareKeyToChildren(EntryStore entryStore, ElementKey key) {
    }
}

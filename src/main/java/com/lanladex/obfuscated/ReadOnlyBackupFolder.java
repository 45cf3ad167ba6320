/*
 * A backup folder item that refuses every write check: canWrite returns false, the write scope is
 * READER, and getAccessDescription returns the same localized cannot-insert message whatever type
 * is asked for. It is its own container, because getContainerKey returns its own key. getElement
 * narrows the inherited element to BackupsMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

/**
 * A backup folder that cannot be written to.
 */
public class ReadOnlyBackupFolder extends ShareableItem {

    public ReadOnlyBackupFolder(KeyKey k) {
        super(k);
    }
    
    @Override
    public BackupsMessage getElement() {
        return (BackupsMessage) super.getElement();
    }
    

    @Override
    public boolean canWrite() {
        return false;
    }

    /**
     * @see com.lanladex.obfuscated.ShareableItem#getWriteAccessScope()
     */
    @Override
    public EWriteAccessScope getWriteAccessScope() {
        return EWriteAccessScope.READER;
    }

    /**
     * @see com.lanladex.obfuscated.AbstractItem#getContainerKey()
     */
    @Override
    public ElementKey getContainerKey() {
        return getKey();
    }

    /**
     * @see com.lanladex.obfuscated.ShareableItem#getAccessDescription(EWriteAccessType)
     */
    @Override
    public String getAccessDescription(EWriteAccessType old) {
        return LocalizedMessages.getString("MBackupFolder.CannotInsert");
    }

}

/*
 * A silent transaction that removes one element's key from the folder structures holding it and
 * marks that key deleted in the session's stamp store. The constructor chooses the keys given to
 * the base class: only the element's own key for type 1, otherwise the parent's key followed by
 * the element's. runSteps then works on the branch arguments it receives. The body is a one-byte
 * entry count followed by entries, read and written through base class helpers.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class DeleteElementTransaction extends AbstractTransaction
{
    /**
     * Full key of the element being deleted; only its elem part is used, both for the removals and
     * as the additional key.
     */
    private KeyKey fullKey;

    public DeleteElementTransaction( BackupFolderElement element )
    {
        super( element.getOwnerKey(), elementKeysOf( element ) );
        fullKey = element.getFullKey();
    }

    /**
     * A type 1 element contributes just its own key. Any other type also needs its parent's key,
     * placed first, so a child yields {parentKey, elementKey}.
     */
    private static ElementKey[] elementKeysOf( BackupFolderElement info )
    {
        ElementKey elementKey = info.id();
        if( elementKey.getElementType() == 1 )
        {
            return new ElementKey[] { elementKey };
        }
        else
        {
            ElementKey parentKey = info.getParent().getKey();
            return new ElementKey[] { parentKey, elementKey };
        }
    }

    @Override
    protected boolean isSilent()
    {
        return true;
    }

    @Override
    protected void runSteps( ElementBranch elements )
    {
        Element2[] branches = elements.getArguments();
        FolderElement parent = (FolderElement) branches[0];
        // With two arguments the key is removed from the second argument's key set as well as the
        // first's; with one argument, only the first is changed.
        if( branches.length > 1 )
        {
            FolderNode folderEntry = (FolderNode) elements.getArguments()[1];
            folderEntry.getKeySet().removeKey( fullKey.elem );
        }
        parent.getKeySet().removeKey( fullKey.elem );
        // Marked deleted only after both key-set removals.
        AppContext.getSession().getStampStore().markDeleted( fullKey.elem );
    }

    @Override
    public ElementKey[] getAdditionalKeys()
    {
        return new ElementKey[] { fullKey.elem };
    }

    @Override
    public short getType()
    {
        return 229;
    }

    /**
     * Leaves fullKey null; readBody as written here does not set it.
     */
    public DeleteElementTransaction()
    {
    }

    @Override
    public int readBody( ByteBuffer buffer )
    {
        int prepos = super.readBody( buffer );
        // The count is a signed byte, so a stored value above 127 reads as negative and the loop
        // reads no entries.
        byte elementCount = buffer.get();
        for( int i = 0; i < elementCount; i++ )
        {
            int length = BinaryCodec.readEncodedShort( buffer );
            int hashCode = buffer.getInt();
            int entryStart = buffer.position();
            addEntry( buffer, length, hashCode, prepos );
            checkReadLength( buffer, entryStart, length, hashCode );
        }
        // The extra 1 covers the count byte read after the base body.
        return prepos + 1;
    }

    @Override
    public int writeBody( ByteBuffer buffer )
    {
        int prepos = super.writeBody( buffer );
        // Reserves a byte for the entry count and passes its position to writeEntries, which
        // starts from a count of 0.
        int size2Pos = reserveByte( buffer );
        writeEntries( buffer, (byte) 0, size2Pos, prepos );
        return prepos + 1;
    }

}

/*
 * Transaction of type 107 that renames an element within its parent folder. The constructor
 * prepares a BaseTargetFinder for the new name, and addSteps schedules it after the inherited
 * steps. runSteps checks that finder for a name collision before changing anything, so a failed
 * rename leaves the element and the folder's name registrations untouched.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Message107 extends AbstractTransaction {

    private FileName newName;

    private ElementKey parentKey;

    private BaseTargetFinder nameIndex;

    public Message107(final ElementKey key, final ElementKey parentKey, final ElementKey targetKey,
                      final FileName newName) {
        super(key, parentKey, targetKey);
        this.newName = newName;
        this.parentKey = parentKey;
        this.nameIndex = new BaseTargetFinder(newName, targetKey);
    }

    @Override
    protected void addSteps(final ArrayList steps) {
        super.addSteps(steps);
        steps.add(nameIndex);
        // TargetDisplayPolicy is added only when the transaction's own key is a user type and the
        // parent key is of type GROUP_H.
        if (this.getElementKey().isUserType() && parentKey.isOfTypes(ElementTypeCodes.GROUP_H)) {
            steps.add(new TargetDisplayPolicy(this));
        }
    }

    @Override
    protected void runSteps(final ElementBranch branch) throws TransactionExecutionException {
        // The branch arguments are expected as the element at index 0 and its folder at index 1.
        final BaseElement element = (BaseElement) branch.getArguments()[0];
        final FolderNode info = (FolderNode) branch.getArguments()[1];
        final ElementKey collidingKey = nameIndex.lookup(info, newName);
        if (collidingKey == null) {
            // Shared folders also record their new name in the owner's access table, reached
            // through the owner's UserElement in the same branch.
            if (element instanceof FolderNode && ((FolderNode) element).isShared()) {
                UserElement ownUserElement = (UserElement) branch.getEntryByKey(new KeyKey(element.getOwnerKey()));
                SortedElementCounts table = ownUserElement.getAccessTable();
                table.addKey(element.getKey(), newName);
            }
            // The old registration is removed before the name changes and the new one is added
            // after, so the folder's index maps only the new name to this key. Ownership is then
            // stamped with the current server time.
            nameIndex.remove(info, element.getKey());
            element.setName(newName);
            nameIndex.register(info, newName, element.getKey());
            info.setOwnership(this.getOwnerData(), this.getInstanceKey(), ServerClock.currentServerMillis());
        } else if (element.getKey().equals(collidingKey)) {
            throw new TransactionSilentAbortException();
        } else {
            throw new TransactionExecutionException("Renaming failed: there is already a file named \'" + this.newName + "\'.");
        }
    }

    @Override
    public String getDescription() {
        if (newName == null) {
            return null;
        }
        return "Renaming to \'" + newName + "\'";
    }

    @Override
    public short getType() {
        return 107;
    }

    public Message107() {
    }

    @Override
    public int readBody(final ByteBuffer buffer) {
        final int length = super.readBody(buffer);
        final byte propertiesLength = buffer.get();
        for (int i = 0; i < propertiesLength; ++i) {
            final int byteCount = BinaryCodec.readEncodedShort(buffer);
            final int propertyIdentifier = buffer.getInt();
            final int position = buffer.position();
            addEntry(buffer, byteCount, propertyIdentifier, length);

            checkReadLength(buffer, position, byteCount, propertyIdentifier);
        }
        return length + 1;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        final int position = super.writeBody(buffer);
        // Writes a zero count; none of this class's fields are encoded, only what writeEntries
        // adds.
        final byte propertiesCount = 0;
        final int propertyCountPos = reserveByte(buffer);
        writeEntries(buffer, propertiesCount, propertyCountPos, position);
        return position + 1;
    }
}

/*
 * Transaction on a group and a public-root folder that requires MANAGE_ACCESS_RIGHTS. When run, it
 * removes the folder's key from the user's element list and marks the folder's cryptree node as
 * not public. While cryptree handling is on, the key collector and the recursive visitor are added
 * as steps after the superclass steps. The key collector encrypts the folder both before and after
 * the visitor is applied. The body serialization has no fields of its own and only round-trips
 * entries it does not recognise.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class ElementAccessRightsTransaction extends ExtensibleRecord {

    protected ElementKey targetKey;

    private RecursiveDeleteVisitor cryptreeHolder;
    private ElementKeyCollector keyHolder;

    public ElementAccessRightsTransaction(ElementKey groupKey, FolderNode source) {
        // The argument order is group key, then folder key; runSteps relies on it, reading
        // elements[0] as the user and elements[1] as the folder.
        super(groupKey, new ElementKey[] {groupKey, source.getKey()});
        targetKey = source.getKey();
        cryptreeHolder = new RecursiveDeleteVisitor(source.getKey());
        keyHolder = new ElementKeyCollector(source.getKey());
        // Precondition: the source folder must be a public root.
        assert source.isPublicRoot();
    }

    @Override
    protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
        // The required access is the same whatever elements are passed.
        return new EWriteAccessType[] {EWriteAccessType.MANAGE_ACCESS_RIGHTS};
    }

    protected boolean isCryptreeEnabled() {
        return true;
    }

    @Override
    protected void addSteps(ArrayList steps) {
        // Superclass steps come first, then the key collector, then the recursive visitor.
        super.addSteps(steps);
        if (isCryptreeEnabled()) {
            steps.add(keyHolder);
            steps.add(cryptreeHolder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void runSteps(ElementBranch container)
            throws ElementUndecryptableException, NullKeyElementException, TransactionExecutionException {
        Element2[] elements = container.getArguments();
        UserElement user = (UserElement) elements[0];
        FolderNode node = (FolderNode) elements[1];
        try {
            if (isCryptreeEnabled()) keyHolder.encryptElement(node, container);
            ArrayList userKeys = user.getUserElements();
            // ArrayList.remove(Object) drops only the first match, so the loop repeats until no
            // copy of the folder key is left.
            while (userKeys.remove(node.getKey())) {
            }
            // The edited list is written back with setUserElements rather than relying on in-place
            // changes.
            user.setUserElements(userKeys);
            ((LinkedCryptreeNode) node.getContext()).setPublic(false);
            if (isCryptreeEnabled()) {
                cryptreeHolder.apply(node, container);
                keyHolder.encryptElement(node, container);
            }
        } catch (CryptreeException e) {
            // Cryptree failures are wrapped so that callers only see
            // TransactionExecutionException.
            throw new TransactionExecutionException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Collection collectDependents(Element2[] elements) {
        // The dependents are the key keys of the session's share group, not anything derived from
        // the elements.
        return AppContext.getSession().getShareGroup().getKeyKeys();
    }

    @Override
    public short getType() {
        return 122;
    }

    public ElementAccessRightsTransaction() {
        super();
    }

    @Override
    public int readBody(ByteBuffer bb) {
        // Reads a count byte, then for each entry an encoded short type and an int field id.
        // addEntry keeps the entry and checkReadLength checks the bytes it consumed. The result is
        // the superclass depth plus one.
        int __depth = super.readBody(bb);
        byte __count1 = bb.get();
        for (int __i1 = 0; __i1 < __count1; __i1++) {
            int __type = BinaryCodec.readEncodedShort(bb);
            int __fieldId = bb.getInt();
            int __oldPos = bb.position();
            addEntry(bb, __type, __fieldId, __depth);
            checkReadLength(bb, __oldPos, __type, __fieldId);
        }
        return __depth + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int __depth = super.writeBody(bb);
        // This class writes no fields of its own (count 0); writeEntries emits the stored entries
        // and fills the reserved count byte.
        byte ____count = 0;
        writeEntries(bb, ____count, reserveByte(bb), __depth);
        return __depth + 1;
    }

}

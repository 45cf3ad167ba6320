/*
 * A key filter under superKey that totals what deleting the found elements frees. Each found
 * element must already be deleted. A file adds its size to the owner's accessFlags and queues a
 * KeyEntry for each revision key, paired with the file's full key. A folder adds nothing and is
 * asserted to have no child keys. In rethrow, a not-found error drops the key from the owner's
 * keyList and any other error is rethrown.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.Set;

class ElementSizeCollector extends ElementKeyFilter2 {
    final DeleteKeysOperation owner;

    ElementSizeCollector (DeleteKeysOperation owner, ElementKey superKey) {
        super (superKey);
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onKeyFound(Element2 element) {

        assert ((BaseElement) element).isDeleted();

        if (element instanceof FileElement) {// file
            FileElement fe = (FileElement) element;
            // Sizes are summed across all found files, so 100 and 250 bytes add 350.
            owner.accessFlags += (fe).getSize ();
            for (DataNode key : (Set<DataNode>) fe.getRevisionKeys(true)) {
                owner.extraItems.add(new KeyEntry(key, fe.getFullKey ()));
            }
        } else { // folder
            FolderNode fe = (FolderNode) element;
            assert fe.getKeySet ().keys ().isEmpty () : fe.getKeySet ();
        }
    }

    @Override
    public void rethrow(ElementException e) throws ElementException {
        if (e.doesNotExist()) {
            owner.keyList.remove(e.getKey());
        } else {
            throw e;
        }
    }
}

/*
 * Spreads a folder node's keys through a tree of encrypted elements looked up in an EntryStore.
 * propagateKey fetches the node's key holder, has that holder's sharer share its key with its
 * other children, then re-attaches the node and its subtree under the holder's context with
 * assignNode. shareKeyToChildren first recurses through the holder chain, then rotates the node's
 * meta key and re-adds each child's cipher key. assignNode walks the subtree depth-first,
 * re-applying the key store and marking nodes for reencryption.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.ArrayList;

public class KeySharer {
    protected FolderNode node;

    protected FolderKeyRing keyStore;

    public KeySharer(FolderNode node, FolderKeyRing keyStore) {
        this.node = node;
        this.keyStore = keyStore;
    }

    public void propagateKey(EntryStore entryStore) throws CryptreeException, ElementUndecryptableException, NullKeyElementException {
        FolderNode element = (FolderNode) entryStore.getEntryByKey(node.getKeyKey());
        // Passing this node's key makes the holder skip this node among its children, since
        // assignNode below handles it.
        element.createKeySharer().shareKeyToChildren(entryStore, node.getKey());

        assignNode(entryStore, element.getContext());
    }

    protected void shareKeyToChildren(EntryStore entryStore, ElementKey key) throws CryptreeException, ElementUndecryptableException {
        // The holder is found by the owner key plus this node's id, and its own sharer recurses
        // first, so holders further up are processed before this node's keys change;
        // ReadOnlyKeySharer's empty override ends the chain where it is used.
        FolderNode element = (FolderNode) entryStore.getEntryByKey(new KeyKey(node.getOwnerKey(), node.id()));
        element.createKeySharer().shareKeyToChildren(entryStore, node.getKey());

        // The node is marked for reencryption before its meta key rotates, so its keys are rebuilt
        // with the new one.
        node.markForReencryption();
        keyStore.rotateMetaKey(node.getCipherKey(), element.getContext());

        ArrayList children = node.getKeySet().openElements(entryStore, element, element.getOwnerKey(), ElementTypeCodes.GROUP_A);
        for (FolderNode child : (ArrayList<FolderNode>) children) {
            // The child whose key equals key is skipped; a null key skips none.
            if (key != null && child.getKey().equals(key)) {
                continue;
            }
            // is this element unlocked?
            if (!child.isUnlocked()) {
                try {
                    // A locked child is opened with the key store's write key so its cipher key
                    // can be read; an InvalidKeyButAlreadyUnlockedException is rethrown wrapped as
                    // a CryptreeException.
                    child.getContext().unlockWithPowerKey(child, keyStore.getWriteKey());
                } catch (InvalidKeyButAlreadyUnlockedException e) {
                    throw new CryptreeException(e);
                }
            }
            
            assert child.isUnlocked();
            child.getContext().addChild(child.getCipherKey(), keyStore);
        }
    }

    public void assignNode(EntryStore entryStore, CryptoNode parent) {
        keyStore.applyChange(node, parent);
        node.markForReencryption();

        ArrayList<Element2> children = node.getKeySet().openElements(entryStore, node, node.getOwnerKey(), ElementTypeCodes.GROUP_A);
        for (Element2 element : children) {
            FolderNode child = (FolderNode) element;

            // Public roots are only re-added as children of the key store with their cipher key,
            // and their subtrees are not walked.
            if (child.isPublicRoot()) {
                child.getContext().addChild(child.getCipherKey(), keyStore);
            } else {
                // Other children recurse with this node's context as their parent, so each level
                // is attached to the one above it.
                child.createKeySharer().assignNode(entryStore, node.getContext());
            }
        }
    }
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.ArrayList;

public class ShareElementHandler extends AbstractElementHandler {
    private ElementKey element;
    
    public ShareElementHandler(ElementKey element) {
        this.element = element;
    }

    /**
     * Collects the recipients for the given node.
     * @param node the node currently being executed
     * @param removeOnly whether only group nodes yield recipients
     * @return the recipients, or <code>null</code> if there are none
     */
    @Override
    public ArrayList handleElement(Element2 node, boolean removeOnly) {
        // A group node yields the recipient of this element's member; the member is expected to
        // exist.
        if (node instanceof GroupElement2) {
            GroupMember raNode = ((GroupElement2)node).getKeyTree().getEntry(element);
            ArrayList recipients = new ArrayList();
            recipients.add(raNode.getCertificate().getTailKey());
            return recipients;
        }
        // With removeOnly, only group nodes give recipients; all other nodes return null.
        if (removeOnly) {
            return null;
        }
        if (node instanceof KeyChainElement) {
            KeyChainElement parent = ((KeyChainElement)node);
            // The first key in a chain has no previous key, so there is nobody to send to.
            if (parent.isFirst()) {
                return null;
            }
            ArrayList recipients = new ArrayList();
            recipients.add(parent.getPreviousKey());
            return recipients;
        }

        return null;
    }

    @Override
    public void rethrow(ElementException cryptree) throws ElementException {
        // Passes the exception on unchanged.
        throw cryptree;
    }

    /**
     * @param node the node to be executed
     * @return the target lock type
     */
    @Override
    public TargetLockMode getLockMode(Element2 node) {
        return TargetLockMode.TARGET;
    }

    /**
     * Rotates the group's read key: the next-version key becomes current and replaces the old one
     * in the key tree. The member's chain is then moved to a new chain key under it and verified
     * against the transaction over the store. Nothing is rolled back if a later step
     * fails.
     */
    public void shareTo(GroupElement2 parent, ElementBranch node) throws CryptreeException, ElementUndecryptableException, NullKeyElementException {
        try {
            final CipherKey oldKey = parent.getReadKey();
            final CipherKey key = oldKey.nextVersionKey();
            parent.getContext().setSubfolderKey(key);
            parent.getKeyTree().replaceKey(oldKey, key);
            GroupMember raNode = parent.getKeyTree().getEntry(element);
            raNode.getCertificate().reencryptChain(node, parent.getKey(), key);
            raNode.getCertificate().verifyChain(new FirstSuccessfulResolver(node, parent.getEntryStore()), 
                    parent.getKey(), key);
        } catch (KeyVersionException ex) {
            // Key version failures are reported as CryptreeException.
            throw new CryptreeException(ex);
        }
        
    }
}

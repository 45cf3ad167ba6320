/*
 * Element item that wraps a KeyedElement7 and gives fixed answers: it is never a placeholder or
 * deletable, has reader write access, and uses the CLOUDBOX_HOME scope for every perspective, with
 * type code 7. It exposes the node's child keys and one item list of its children, and it starts
 * transactions against the node. A password change is submitted and awaited, while connect and
 * createFolderNode submit their transaction and hand it back without waiting.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

public class Element3 extends AbstractElementItem {

    public Element3(KeyKey location) {
        super(location);
    }

    @Override
    public KeyedElement7 getElement() {
        // The cast assumes the superclass holds a KeyedElement7; any other element type fails here
        // with ClassCastException, and every accessor below goes through this method.
        return (KeyedElement7) super.getElement();
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public void applyChange(final Account context,
            ChangeEvent evt,
            ElementKey md,
            String name) {
        // Reaching this trips the assertion when assertions are enabled; otherwise the call
        // returns without doing anything.
        assert false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean supportsKey(final ElementKey md) {
        return false;
    }

    @Override
    public VersionedFileName getElementName() {
        return getElement().getName();
    }

    @Override
    public String getDisplayName(boolean fullName) {
        // The display name always comes from the node's access control, so the fullName flag has
        // no effect.
        return getElement().getAccessControl().toDisplayString();
    }

    @Override
    public EScope getScope(EPerspective an) {
        // The perspective argument is ignored; the result is the same as getDefaultScope.
        return EScope.CLOUDBOX_HOME;
    }

    @Override
    public EWriteAccessScope getWriteAccessScope() {
        return EWriteAccessScope.READER;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public EScope getDefaultScope() {
        return EScope.CLOUDBOX_HOME;
    }

    @Override
    public byte getTypeCode() {
        return 7;
    }

    @Override
    public KeyedElement6 getRenderer() {
        // The box's anonymous session element, as startAnonymousSession takes it.
        return AppContext.getIdentity().getAccountStore().findOrCreate(getElement().getName().getName(), getElement().getKey());
    }

    /**
     * The root shows one list, its children, as ShareableItem does.
     */
    public ItemList3[] getItems(boolean loadAll) {
        // loadAll is passed straight to getChildren, and the array always holds exactly one list.
        return new ItemList3[] { new ItemList3(getChildren(loadAll)) };
    }

    /**
     * Returns the child keys of the root node.
     */
    @Override
    public ElementKey[] getChildKeys() {
        return getElement().getKeys();
    }

    /**
     * Sets the new password of the {@link #getElement() root node} and
     * waits for the change to complete.
     */
    public void setPassword(PasswordKey oldKey,
            PasswordKey newKey,
            boolean check)
        throws FeedbackException {
        try {
            // declares the checked exceptions handled below
            if (false) {
                throw (TransactionExecutionException) null;
            }
            if (false) {
                throw (ConnectionException) null;
            }
            KeyedElement7 node = getElement();
            // submit sends the message and awaitCompletion blocks the calling thread until it
            // finishes, so setPassword returns only once the change is done.
            Message231 msg = new Message231(node, oldKey, newKey, check);
            msg.submit();
            msg.awaitCompletion();
        } catch (TransactionExecutionException ex) {
            // Both checked exceptions are rewrapped in a FeedbackException with the same localized
            // Error.MRoot.SetPassword text, and the cause is kept.
            throw new FeedbackException(
                    LocalizedMessages.getString("Error.MRoot.SetPassword"),
                    ex);
        } catch (ConnectionException ex) {
            throw new FeedbackException(
                    LocalizedMessages.getString("Error.MRoot.SetPassword"),
                    ex);
        }
    }

    public AbstractTransaction connect(ElementKey name,
            VerifyingKey roverPublicKey) {
        // Unlike setPassword, this submits and returns at once, so the caller decides whether to
        // wait on the returned transaction.
        ElementUpdate transaction = new ElementUpdate(getElement(), name,
                roverPublicKey);
        transaction.submit();
        return transaction;
    }

    public AbstractTransaction createFolderNode(ElementKey name) {
        // Same pattern as connect: the transaction is submitted, not awaited, and returned to the
        // caller.
        UserAccessTransaction transaction = new UserAccessTransaction(getElement(),
                name);
        transaction.submit();
        return transaction;
    }

}

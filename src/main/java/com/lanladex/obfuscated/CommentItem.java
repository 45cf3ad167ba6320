/*
 * Wraps an ActionHandle as a list row that supplies no columns. It looks up the author's group and
 * user nodes through ElementFacade and forwards consume to the transfer manager.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

public class CommentItem extends StringListSource {
    private ActionHandle element;

    public CommentItem(ActionHandle event) {
        this.element = event;
    }

    @Override
    public int count() {
        return 0;
    }

    @Override
    public String getValue(int column) {
        return "";
    }

    public boolean isComment() {
        return element.isSpecialType();
    }

    public boolean hasReplies() {
        return element.isWrapped();
    }

    public GroupItem getAuthorProfile() {
        // Assumes the handle is a GroupShareAction; any other handle type throws
        // ClassCastException here and in getAuthorInfo.
        ElementKey groupKey = ((GroupShareAction) element.getHandle()).getGroupKey();
        KeyKey dk = new KeyKey(groupKey);
        return (GroupItem) ElementFacade.getInstance().getNode(dk);
    }

    public UserContainer getAuthorInfo() {
        ElementKey key = ((GroupShareAction) element.getHandle()).getOwner();
        KeyKey dk = new KeyKey(key);
        return (UserContainer) ElementFacade.getInstance().getNode(dk);
    }

    public ActionHandle getElement() {
        return element;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both delegate to the wrapped element, so two items over equal
        // elements act as the same key in hash collections.
        return element.equals(((CommentItem) obj).element);
    }

    @Override
    public int hashCode() {
        return element.hashCode();
    }

    public void consume() {
        // Passes the element with its last key to updateElement, using the flags false and true.
        ClientSession2.getClientSession().getTransferManager().updateElement(element.getLastKey(), element, false, true);
    }

}

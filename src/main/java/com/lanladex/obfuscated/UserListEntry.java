/*
 * List entry for a selected comment item, showing the comment's author and the owner of the author
 * profile and opening either one. Each accessor reads the selected item's handler as a
 * CommentItem. The name getters return "..." while the item reports ItemEmptyException. The entry
 * offers no extra actions of its own.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;

public class UserListEntry extends ItemViewAction {

    public UserListEntry(EventSink2 sink, AbstractItem2 item, TreeNode2 node) {
        super(sink, item, node);
    }
    
    @Override
    protected LazyImageItem[] createActions() {
        return new LazyImageItem[0];
    }
    
    public boolean isOwner() {
        CommentItem item = (CommentItem) getSelectedItem().getHandler();
        GroupItem parent = item.getAuthorProfile();
        UserContainer accessor = item.getAuthorInfo();
        // This is a reference comparison, true only when the profile's element item is the very
        // same object as the author info, not merely an equal one.
        if (parent.getElementItem() == accessor) {
            return true;
        }
        return false;
    }

    @Override
    protected ElementKey getElementKey() {
        return ((CommentItem) getSelectedItem().getHandler()).getAuthorInfo().getKey();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public String getUserName() {
        try {
            // getAuthorInfo throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            return ((CommentItem) getSelectedItem().getHandler()).getAuthorInfo().getDisplayName();
        }
        catch (ItemEmptyException e) {
            // placeholder until the item is loaded
        }
        return "...";
    }

    public String getOwnerDisplayName() {
        try {
            return ((CommentItem) getSelectedItem().getHandler()).getAuthorProfile().getOwner().toString();
        }
        catch (ItemEmptyException e) {
            // placeholder until the item is loaded
        }
        return "...";
    }
    
    /**
     * The host must be a BrowserFacade, and the selection is replaced by this entry alone.
     */
    public void select() {
        ((BrowserFacade) getHost()).selectOnly(this);
    }
    
    public void openItem() {
        CommentItem item = (CommentItem) getSelectedItem().getHandler();
        getHost().getMainFacade().getContext().openItem(item.getAuthorInfo());
    }
    
    /**
     * Opens the author profile, while openItem opens the author info itself.
     */
    public void openParent() {
        CommentItem item = (CommentItem) getSelectedItem().getHandler();
        getHost().getMainFacade().getContext().openItem(item.getAuthorProfile());
    }

    public void reloadSelection() {
        try {
            this.getEntry().refresh();
        }
        catch (ItemEmptyException e) {
        }
        // Filter state and the element view are refreshed even when the entry's refresh threw
        // ItemEmptyException.
        notifyFilterState(((CommentItem) getSelectedItem().getHandler()).getElement(), false, true);
        getHost().getMainFacade().getElementView().refresh();
    }
}

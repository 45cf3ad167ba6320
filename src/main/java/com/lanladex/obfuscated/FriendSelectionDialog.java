/*
 * Builds a share dialog that lists the given friends as checkable items and, on request, gathers
 * the checked ones. The constructor turns each identity map entry into a FriendItem up front, and
 * createChildren hands that array out. collectSelectedFriends must run before getSelectedFriends
 * returns anything.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public class FriendSelectionDialog extends ChildrenNode {

    private FriendItem[] friendItems;

    private ArrayList selectedFriends = new ArrayList();

    public FriendSelectionDialog(Shell s, Map identities, Collection alreadySharedWithFriends) throws NotLoggedInModelException {

        // The login check runs before any item is built.
        FacadeApplication.getInstance().ensureLoggedIn(s);
        friendItems = new FriendItem[identities.size()];
        int i = 0;
        for (Iterator iterator = identities.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            boolean alreadyShared = alreadySharedWithFriends.contains(entry.getKey());
            // Each map key is cast to AbstractElementItem and its value to Identity; the last two
            // arguments are whether the key is already in alreadySharedWithFriends and the inverse
            // of that.
            friendItems[i++] = new FriendItem(this, (AbstractElementItem) entry.getKey(),
                (Identity) entry.getValue(), alreadyShared, !alreadyShared);
        }

    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("ShareDialog.FriendSelection");
    }

    @Override
    public DialogDescription getHeader() {
        return new DialogDescription(LocalizedMessages.getString("ShareDialog.SelectFriends"));
    }

    @Override
    public CheckableItem[] createChildren() {
        // Returns the array built in the constructor itself, not a copy.
        return friendItems;
    }

    @Override
    public String[] getLabels() {
        // Two columns: an unlabelled first one and a username column.
        return new String[] { "",LocalizedMessages.getString("ShareDialog.Username")}  ;
    }

    /**
     * Appends the friend of every checked item to selectedFriends; the list is never cleared, so
     * calling this twice adds the same friends again.
     */
    public void collectSelectedFriends() {
        FriendItem[] items;
        int j = (items = friendItems).length;
        for (int i = 0; i < j; i++) {
            FriendItem friendItem = items[i];
            if (friendItem.isChecked())
                selectedFriends.add(friendItem.getFriend());
        }
    }

    public ArrayList getSelectedFriends() {
        return selectedFriends;
    }
}

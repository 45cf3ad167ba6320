/*
 * Presents a RootFolder as a read-only ElementSource for the friends home. Counting, key lookup
 * and refresh are passed straight to the folder. getItems builds the columns shown to the user: an
 * optional friend-requests list first, then either one list per connection-table entry index or
 * the folder's visible and writable entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.Arrays;
import java.util.Collection;

public class FriendsHomeContainer implements ElementSource
{
    private RootFolder container;

    public FriendsHomeContainer(final RootFolder friendsHomeList)
    {
        this.container = friendsHomeList;
    }

    @Override
    public int getChildCount()
    {
        return this.container.countItems();
    }

    @Override
    public ElementKey getContainerKey() throws ItemEmptyException
    {
        return this.container.getKey();
    }

    @Override
    public EWriteAccessScope getWriteAccessScope()
    {
        // the friends home is read-only
        return EWriteAccessScope.NONE;
    }

    @Override
    public EContextStatus getContextStatus()
    {
        return EContextStatus.FRIENDS_HOME2;
    }

    @Override
    public void refresh()
    {
        this.container.refresh();
    }

    @Override
    public ItemList3[] getItems(final boolean ignoreFilter)
            throws NotLoggedInModelException
    {
        // May return null; front below then becomes 0, and no column is reserved for friend
        // requests.
        ItemList3 friendsLinks = new RelationMenuBuilder()
                .buildFriendRequests(this);

        if (this.container.getElement().hasKeyRing())
        {// one list per entry of the connection table
            ConnectionTable connectionTable = this.container.getElement().getKeyRing();
            int listCount = connectionTable.getElementCount();
            // Offset of the first friend list in columns: 1 when the friend-requests list occupies
            // index 0, else 0.
            int front = friendsLinks == null ? 0 : 1;
            ItemList3[] columns = new ItemList3[listCount + front];
            if (friendsLinks != null)
                columns[0] = friendsLinks;

            // add nodes to their lists
            for (int i = 0; i < listCount; i++)
                // set friends list
                columns[front + i] = new BatchBuffer(this, this.container.getFriendName(i), i);

            // foreach entry in the list
            for (ElementSelection entry : (Collection<ElementSelection>) connectionTable.getEntries())
                // iterate through lists and add to correct list
                for (int i = 0; i < listCount; i++)
                    if (entry.isBitSet(i))
                        ((BatchBuffer) columns[i + front]).addItem(this, entry);

            // swap the first and the last list, then sort all but the last one
            if (listCount > 0)
            {
                // Example with front 1 and listCount 3: [links, L0, L1, L2] becomes [links, L2,
                // L1, L0]. Sorting indexes 1 to 2, since the end index is exclusive, orders L2 and
                // L1 by title, and L0 stays last.
                ItemList3 temp = columns[front];
                columns[front] = columns[front + listCount - 1];
                columns[front + listCount - 1] = temp;
                Arrays.sort(columns, front, (front + listCount) - 1,
                        new TitleComparator(this));
            }
            return columns;
        }
        else
        {
            ItemList3[] columns = new ItemList3[friendsLinks == null ? 3 : 4];
            int i = 0;
            if (friendsLinks != null)
                columns[i++] = friendsLinks;

            columns[i++] = new ItemList3(LocalizedMessages
                    .getString("FriendsHomeContainer.0"), this.container.getVisibleEntries(), true);
            columns[i++] = new ItemList3(LocalizedMessages
                    .getString("FriendsHomeContainer.2"), this.container.getWritableEntries(), true);
            return columns;
        }
    }
}

/*
 * Shows one page of up to 100 items taken from a group, either from every member or from the one
 * member keyed by groupKey, as a single list in the groups perspective. The constructor registers
 * with the group's listeners and loads the page at once, and notifyLoaded reloads it before
 * passing the event on. Navigation methods build new pagers for other page indexes that carry the
 * same group, name, member key, total and recursion flag. createHandle captures those same values
 * in a snapshot.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.Collection;

public class GroupMemberPager extends ScopedItemContext implements ElementSource, ProbeSource {
    private GroupItem group;
    private ElementKey groupKey;
    private ScopedPageQuery pageList;
    private int pageIndex;
    private int total;
    private boolean recursive;
    private boolean hasMore;

    /** Create a page context listing the items of one group member.
     * 
     * @param group group
     * @param parentKey key of member to display
     * @param offset index of the page to display
     * @param total number of elements
     */
    public GroupMemberPager(GroupItem group, ElementKey parentKey, int offset, int total) {
        // The display name is the group name, " - " and the name of the member found by parentKey,
        // for example "Team - Docs". This constructor always passes recursive as true.
        this(group, group.getNameOrDefault() + " - " + group.getMemberByKey(parentKey).getName(), parentKey, offset, total, true);
    }

    public GroupMemberPager(GroupItem group, String name, ElementKey parentKey, int offset, int total, boolean recursive) {
        super(group, name);
        this.recursive = recursive;
        this.group = group;
        this.groupKey = parentKey;
        this.total = total;
        this.pageIndex = offset;
        // Registers with the group's listener list before the first load.
        this.group.getListeners().addWeak(this);

        // The page size of 100 matches the stride and batch size used in loadItems.
        pageList = new ScopedPageQuery(name, 100);
        loadItems();
    }

    private void loadItems() {
        ArrayList items = new ArrayList();

        try {
            int[] idxHolder = new int[1];
            // One int array is shared by every collectItems call in the loop below, starting at
            // pageIndex times 100, so page 2 starts at index 200.
            idxHolder[0] = pageIndex * 100;
            if (groupKey == null) {
                // all group members
                for (GroupMember member : (Collection<GroupMember>) group.getMembers()) {
                    // The flags from all members are OR-combined, so hasMore ends up true if any
                    // single member reports it.
                    hasMore |= group.collectItems(this, items, member.getKey(), idxHolder, 100, recursive);
                }
            } else {
                // a single group member
                hasMore = group.collectItems(this, items, groupKey, idxHolder, 100, recursive);
            }
        } catch (ItemEmptyException e) {
            // still show page list
        }
        // This also runs after an ItemEmptyException, so the list gets whatever items were
        // collected before it, possibly none.
        pageList.setItems(items);
    }

    @Override
    protected void notifyLoaded(boolean initialLoad) {
        // Reloads before the base notification, so the page list is current when the base class
        // handles the event.
        loadItems();
        super.notifyLoaded(initialLoad);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public FileContext getParentContext() {
        EPerspective perspective = getPerspective();
        return new ElementKeyView(group, EScope.GROUPS_GROUP, perspective);
    }

    @Override
    public NamedNode createHandle() {
        // Records the group key, member key, page index, total and recursion flag, which are the
        // values needed to build this pager again.
        return new ListingSnapshot(getName(), group.getKey(), groupKey, pageIndex, total, recursive);
    }

    @Override
    public ElementSource getDelegate() {
        return this;
    }

    @Override
    public void refresh() {
        group.refresh();
    }

    @Override
    public EPerspective getPerspective() {
        return EPerspective.GROUPS;
    }

    @Override
    public EScope getScope() {
        return EScope.GROUPS_GROUP_MEMBERS;
    }

    public int getChildCount() {
        // Returns the page list's page size, not the number of items loaded.
        return pageList.getPageSize();
    }

    @Override
    public EContextStatus getContextStatus() {
        return null;
    }

    public ElementKey getContainerKey() {
        return ElementKey.WORLD;
    }

    public EWriteAccessScope getWriteAccessScope() {
        return EWriteAccessScope.READER;
    }

    @Override
    public ItemList3[] getItems(boolean readMeta) {
        return new ItemList3[] { pageList };
    }

    public FileContext getFirst() {
        // Wrapping happens only for the group whose key equals ElementKey.LANLADEX_GROUP.
        if (isFull()) {
            // wrap around
            int size = total / 100;
            if (size == 0) {
                // fewer than one full page in total
                return pageAt(1);
            } else {
                // With total 350 there are 3 full pages, so from pageIndex 4 this goes to (4 % 3)
                // + 1 = 2.
                return pageAt((pageIndex % size) + 1);
            }
        }
        // Otherwise this goes to the next index, with no upper limit.
        return pageAt(pageIndex + 1);
    }

    public int getCount() {
        return pageIndex;
    }

    public FileContext pageAt(int page) {
        return new GroupMemberPager(group, getName(), groupKey, page, total, recursive);
    }

    public FileContext getLast() {
        // Goes to the page index minus one.
        return pageAt(pageIndex - 1);
    }

    public int getSize() {
        // With total 250 and pageIndex 1, and isEmpty false, the result is max(249 / 100 = 2, 1) +
        // 1 = 3. When isEmpty is true at pageIndex 3 it is max(2, 4) + 1 = 5. Total 0 gives (-1) /
        // 100 = 0 in Java, so the result is at least 1.
        return Math.max((total - 1) / 100, (isEmpty() ? pageIndex + 1 : pageIndex)) + 1;
    }

    public boolean isEmpty() {
        // True when loading reported more items or when isFull holds. getSize uses this to count
        // one page past the current one.
        return hasMore || isFull();
    }

    public boolean isReadOnly() {
        // True on every page after the first.
        return pageIndex > 0;
    }

    public boolean isFull() {
        return group.getKey().equals(ElementKey.LANLADEX_GROUP);
    }
}

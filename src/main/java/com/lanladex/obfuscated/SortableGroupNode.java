/*
 * Tree node for one ItemList3 group that builds, caches and sorts its child rows. On first use,
 * getChildren creates the children through the subclass's createChild, stops after a limit of
 * items that pass the filter, sorts them by the current ESort, and keeps the list until refresh or
 * collapsing clears it. applySort and resortItems reorder that cached list in place, while
 * onUpdate and getCountLabel read it without building it. The group also drives the label,
 * subtitle, activation behaviour and node key. Two nodes are equal when they wrap the same group
 * instance.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.facade.ESort;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.widgets.Display;

public abstract class SortableGroupNode extends TreeNode2
{

    /**
     * Starts as ESort.DEFAULT, and only applySort changes it after construction.
     */
    private ESort sortOrder;
    private final ItemList3 group;
    /**
     * Cache of built child rows; null means not yet built, and it is built again only after
     * refresh sets it back to null.
     */
    private ArrayList sortedItems;

    public SortableGroupNode(BrowserFacade owningView, ItemList3 group)
    {
        super(owningView, group.isVisible(), true);

        this.group = group;
        this.sortOrder = ESort.DEFAULT;
    }

    @Override
    public boolean isVisible()
    {
        // This calls getChildren, so checking visibility builds and sorts the children if they
        // were not cached. A node is hidden only when it has no children and its group has no
        // context status.
        if (getChildren().size() <= 0 && group.getContextStatus() == null) // Hide the invisible...
        {
            return false;
        }

        return true;
    }

    @Override
    public String getName()
    {
        // Editable groups show their count label in parentheses, so a title Photos with a count of
        // 12 gives Photos (12); other groups show the bare title.
        if (group.isEditable())
        {
            return getGroupTitle() + " " + "(" + getCountLabel() + ")";
        }
        else
        {
            return getGroupTitle();
        }
    }

    public String getGroupTitle()
    {
        return group.getTitle();
    }

    public String getCountLabel()
    {
        if (group.isEditable())
        {
            if (group.isExpandable())
            {
                return LocalizedMessages.getString("MGroup.many");
            }
            else
            {
                // The group's default index is used unless it is -1. In that case the count comes
                // from the cached children if they are built, else from the group itself: a group
                // of 40 items shows 40 before getChildren runs, then the number of rows
                // collectItems kept.
                int index = group.getDefaultIndex();

                if (index == -1)
                {
                    index = sortedItems == null ? group.size() : sortedItems.size();
                }

                return Integer.toString(index);
            }
        }
        else
        {
            // Non-editable groups get an empty label, and getName then leaves out the parentheses
            // as well.
            return "";
        }
    }

    public boolean isFolded()
    {
        // Reports the group's enabled flag unchanged.
        return group.isEnabled();
    }

    @Override
    public String getSubtitle()
    {
        // The show-more text takes precedence over the notification text; any other node has no
        // subtitle.
        if (isShowMore())
        {
            return LocalizedMessages.getString("Separator.showmore");
        }
        if (getView().getFolder() instanceof NotificationPage)
        {
            return LocalizedMessages.getString("Separator.removeNotifications");
        }
        return null;
    }

    @Override
    public void onActivated()
    {
        try
        {
            // A show-more node opens its group's parent context. On a notification page,
            // activation calls notifyFilterState(null, true, true) on each child, building the
            // children first if they are not cached. It then collapses the node, and
            // toggleExpanded also drops the cached children.
            if (isShowMore())
            {
                getView().getMainFacade().getContext().openContext(group.getParent());
            }
            else if (getView().getFolder() instanceof NotificationPage)
            {
                for (ViewFileItem viewFile : (ArrayList<ViewFileItem>) getChildren())
                {
                    viewFile.notifyFilterState(null, true, true);
                }
                if (isExpanded())
                {
                    toggleExpanded();
                }
            }

        }
        catch (ModelException e)
        {
            // A ModelException is wrapped in a FeedbackException and shown through the main facade
            // instead of propagating.
            getView().getMainFacade().showError(new FeedbackException(e));
        }
    }

    public boolean isShowMore()
    {
        // A root group acts as the show-more node for both the subtitle and activation.
        return group.isRoot();
    }

    @Override
    public ViewMessage getNodeKey()
    {
        EContextStatus status = group.getContextStatus();
        // Null when the group has no context status, the same condition isVisible tests.
        return status != null ? new ViewMessage(status) : null;
    }

    public int size()
    {
        return group.size();
    }

    @Override
    public ArrayList getChildren()
    {
        // Works on a local copy so the field is only assigned once the list is fully collected and
        // sorted.
        ArrayList sortedItems = this.sortedItems;

        if (sortedItems == null)
        {
            sortedItems = collectItems(group.getItems(), group.getMaxIndex());
            try
            {
                sortedItems = sortItems(sortedItems);
            }
            catch (IllegalArgumentException e)
            {
                // Collections.sort reports a broken contract when ViewItemComparator's time
                // limit passes mid-sort; the list keeps every item, in the partial order reached.
            }

            // Stored even when sorting stopped early, so the partial order stays cached until the
            // next refresh or resort.
            this.sortedItems = sortedItems; // Store the sorted children.
        }

        return sortedItems;
    }

    @Override
    public void applySort(ESort sortby)
    {
        // Setting the same order again does nothing. A new order resorts only an existing cache;
        // if none is built, the next getChildren sorts with the new order.
        if (this.sortOrder != sortby)
        {
            this.sortOrder = sortby;
            resortItems();
        }
    }

    @Override
    public void onUpdate()
    {
        // Does not build the children: only rows that are already cached get registerView.
        if (sortedItems == null)
        {
            return; // Do nothing
        }

        for (ViewFileItem root : (ArrayList<ViewFileItem>) sortedItems)
        {
            root.registerView();
        }
    }

    @Override
    public void refresh()
    {
        // Must be called on the SWT UI thread, which the assertion checks when assertions are
        // enabled.
        assert Display.getCurrent() != null;

        // The next getChildren rebuilds the rows from the group's current items and max index.
        this.sortedItems = null;
    }

    /**
     * @return sortOrder, will never return null instead return the default sort order.
     */
    public ESort getSortOrder()
    {
        return this.sortOrder == null ? ESort.DEFAULT : this.sortOrder;
    }

    public void resortItems()
    {
        if (sortedItems != null)
        {
            try
            {
                sortedItems = sortItems(sortedItems);
            }
            catch (IllegalArgumentException e)
            {
                // As in getChildren: the list keeps the partial order the time limit left.
            }
        }
    }

    /**
     * Sorts the given list in place and returns that same list. It switches on getSortOrder, which
     * maps null to DEFAULT, so the switch never sees null. Each listed ESort value picks one
     * comparator wrapped in ComparatorWrapper and ViewItemComparator, and every REVERSE_ value
     * first wraps the matching base comparator in isShareMode. Values without a case, such as
     * DEFAULT, leave the list in the order collectItems produced.
     */
    protected ArrayList sortItems(ArrayList list)
    {
        switch (getSortOrder())
        {
            case NAME:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByName())));
                break;
            case INSERTION_DATE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByInsertionDate())));
                break;
            case MODIFICATION_DATE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByModificationDate())));
                break;
            case VIEW:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByView())));
                break;
            case TYPE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByType())));
                break;
            case SIZE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortBySize())));
                break;
            case FAVORITE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByFavorite())));
                break;
            case COMMENTS:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByComments())));
                break;
            case EXTRAS_ISO:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByIso())));
                break;
            case EXTRAS_EXPOSURE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByExposure())));
                break;
            case EXTRAS_APERTURE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByAperture())));
                break;
            case EXTRAS_FOCAL_LENGTH:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByFocalLength())));
                break;
            case EXTRAS_MODEL:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByModel())));
                break;
            case EXTRAS_LENS:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByLens())));
                break;
            case EXTRAS_RESOLUTION:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByResolution())));
                break;
            case EXTRAS_TAKEN:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByTaken())));
                break;
            case EXTRAS_ARTIST:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByArtist())));
                break;
            case EXTRAS_ALBUM:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByAlbum())));
                break;
            case EXTRAS_GENRE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByGenre())));
                break;
            case EXTRAS_YEAR:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByYear())));
                break;
            case NOTIFICATIONS:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new SortByNotifications())));
                break;
            case REVERSE_NAME:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByName()))));
                break;
            case REVERSE_INSERTION_DATE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByInsertionDate()))));
                break;
            case REVERSE_MODIFICATION_DATE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByModificationDate()))));
                break;
            case REVERSE_VIEW:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByView()))));
                break;
            case REVERSE_TYPE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByType()))));
                break;
            case REVERSE_SIZE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortBySize()))));
                break;
            case REVERSE_FAVORITE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByFavorite()))));
                break;
            case REVERSE_COMMENTS:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByComments()))));
                break;
            case REVERSE_EXTRAS_ISO:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByIso()))));
                break;
            case REVERSE_EXTRAS_EXPOSURE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByExposure()))));
                break;
            case REVERSE_EXTRAS_APERTURE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByAperture()))));
                break;
            case REVERSE_EXTRAS_FOCAL_LENGTH:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByFocalLength()))));
                break;
            case REVERSE_EXTRAS_MODEL:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByModel()))));
                break;
            case REVERSE_EXTRAS_LENS:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByLens()))));
                break;
            case REVERSE_EXTRAS_RESOLUTION:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByResolution()))));
                break;
            case REVERSE_EXTRAS_TAKEN:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByTaken()))));
                break;
            case REVERSE_EXTRAS_ARTIST:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByArtist()))));
                break;
            case REVERSE_EXTRAS_ALBUM:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByAlbum()))));
                break;
            case REVERSE_EXTRAS_GENRE:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByGenre()))));
                break;
            case REVERSE_EXTRAS_YEAR:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByYear()))));
                break;
            case REVERSE_NOTIFICATIONS:
                Collections.sort(list, new ViewItemComparator(new ComparatorWrapper(new isShareMode(new SortByNotifications()))));
                break;
        }

        return list;
    }

    /**
     * Builds at most one row per item through createChild, skipping nulls. Every non-null row is
     * added, but only rows whose filter state is not NOTOK use up maxIndex, and the loop stops
     * once it reaches zero. With maxIndex 2 and items A ok, B NOTOK, C ok, D ok, the result is A,
     * B, C. A maxIndex of 0 or less still keeps rows up to and including the first passing one,
     * since the decrement then lands at or below zero.
     */
    private ArrayList collectItems(Collection c, int maxIndex)
    {
        ArrayList list = new ArrayList(c.size());
        for (AbstractItem2 item : (Collection<AbstractItem2>) c)
        {
            ViewFileItem viewRootItem = createChild(getView(), item);

            if (viewRootItem == null)
            {
                continue;
            }

            list.add(viewRootItem);
            // Only items that pass the filter count toward the limit.
            if (viewRootItem.getFilterState() != EFilterState.NOTOK)
            {
                if (--maxIndex <= 0)
                {
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public void toggleExpanded()
    {
        // Collapsing drops the cached children.
        if (isExpanded())
        {
            // refresh runs before the superclass flips the state, so collapsing also has to happen
            // on the UI thread.
            refresh();
        }

        super.toggleExpanded();
    }

    /**
     * Returns the row for one item, or null to leave that item out without counting it toward the
     * limit.
     */
    protected abstract ViewFileItem createChild(EventSink2 view, AbstractItem2 item);

    @Override
    public boolean equals(Object obj)
    {
        // Identity comparison on the group: two nodes are equal only when they wrap the same
        // ItemList3 instance, whatever their sort order or cache.
        return (obj instanceof SortableGroupNode && ((SortableGroupNode) obj).group == group);
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, since the same group instance always yields the same hash.
        return group.hashCode();
    }

}

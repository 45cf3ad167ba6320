/*
 * Row model for one group item, which the constructor fetches once from ElementFacade by its
 * element key and casts to GroupItem. getElement blocks in waitUntilReady before returning the
 * item, while getController and getValue use it without waiting. The row counts as enabled unless
 * the root folder reports the key as busy or locked. formatValue joins the group for the given
 * account. It joins directly for open-join groups and otherwise runs a GroupJoinTask through
 * syncExec, then returns the name held in a one-element array.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Row model for a group item.
 */
public class ItemTreeModel extends RowModel {

    private final GroupItem item;

    /**
     * Ctr
     * 
     * @param elem the element key of the group item
     */
    public ItemTreeModel(ElementKey elem) {
        super(elem);
        // Throws ClassCastException if the node stored under this key is not a GroupItem.
        item = (GroupItem) ElementFacade.getInstance().getNode(new KeyKey(elem));
    }

    @Override
    public GroupItem getElement() throws ItemEmptyException {
        try {
            // An interrupt during the wait is turned into ItemEmptyException, so callers only have
            // to handle that one exception type.
            item.waitUntilReady(0);
        } catch (InterruptedException e) {
            throw new ItemEmptyException(e);
        }
        return item;
    }

    /**
     * @see com.lanladex.obfuscated.RowModel#getController()
     */
    @Override
    public GroupItem getController() {
        return item;
    }

    /**
     * @see com.lanladex.obfuscated.RowModel#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        try {
            return !ElementFacade.getRootFolder().isBusy(
                    getKey()) && !ElementFacade.getRootFolder().isLocked(getKey());
        } catch (ItemEmptyException e) {
            // If either root-folder check throws ItemEmptyException, the row is still enabled.
            return true;
        }
    }

    /**
     * @see com.lanladex.obfuscated.RowModel#formatValue(Account)
     */
    @Override
    public String formatValue(final Account account) {
        try {
            // joinGroup throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            final GroupItem groupItem = getElement();
            // The array is passed to GroupJoinTask, and the method returns whatever result[0]
            // holds after syncExec; it starts as the group's name.
            final String[] result = { groupItem.getNameString() };
            boolean openJoin = groupItem.isOpenJoin(); 
            if (openJoin) {
                groupItem.joinGroup(account, null);
            } else {
                FacadeApplication.syncExec(
                        new GroupJoinTask(this, result, groupItem, account));
            }
            return result[0];
        } catch (InterruptedException e) {
            // Sets the interrupt flag again and falls through to return null.
            Thread.currentThread().interrupt();
        } catch (ItemEmptyException e) {
            // A failure to load the element is reported to the account, and the method then
            // returns null.
            account.reportResult(new FeedbackException(e));
        }
        return null;
    }

    /**
     * @see com.lanladex.obfuscated.RowModel#getValue(int)
     */
    @Override
    public Object getValue(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return IconProvider.getElementIcon(item, false);
        case 1:
            return item.getNameOrDefault();
        case 2:
            return IconProvider.getInformationIcon();
        default:
            return null;
        }
    }

    /**
     * @see com.lanladex.obfuscated.RowModel#compare(ProxyRow, ProxyRow,
     *      int)
     */
    @Override
    public int compare(ProxyRow row1, ProxyRow row2, int columnIndex) {
        switch (columnIndex) {
        case 1:
            return compareValues(row1, row2, columnIndex);
        default:
            // Every column other than 1 returns 1 without looking at the rows.
            return 1;
        }
    }
    


    /**
     * @see com.lanladex.obfuscated.RowModel#getRows()
     */
    @Override
    public int getRows() {
        return 3;
    }

}

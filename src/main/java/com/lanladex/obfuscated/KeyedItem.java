package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Row model for a user found by the find-friends search; the identity is the email address the
 * user was found by, or null when found by name.
 */
public class KeyedItem extends RowModel {

    private final UserContainer user;

    private final Identity identity;

    public KeyedItem(ElementKey key, Identity identity) {
        super(key);
        this.identity = identity;
        user = (UserContainer) ElementFacade.getInstance().getNode(new KeyKey(key));
    }

    @Override
    public UserContainer getElement() {
        return user;
    }

    @Override
    public UserContainer getController() {
        return user;
    }

    /**
     * Sends the user a friend request without a message and returns the user's name.
     */
    @Override
    public String formatValue(final Account account) {
        try {
            final UserContainer target = getElement();
            target.postComment(account, null);
            return target.getNameOrDefault();
        } catch (ItemEmptyException e) {
            account.reportResult(new FeedbackException(e));
        }
        return null;
    }

    /**
     * Columns: icon, user name, the email address searched for or the birthday, the gender icon
     * and the user-info icon.
     */
    @Override
    public Object getValue(int columnIndex) {
        try {
            // getDateString and getCount throw ItemEmptyException undeclared while the user's
            // record has not come; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            switch (columnIndex) {
            case 0:
                return IconProvider.getElementIcon(user, false);
            case 1:
                return user.getNameOrDefault();
            case 2:
                return identity != null ? identity.toString() : user.getDateString();
            case 3:
                return IconProvider.getUserInfoIcon(user.getCount());
            case 4:
                return IconProvider.getInformationIcon();
            default:
                return null;
            }
        } catch (ItemEmptyException e) {
            // as getNameOrDefault; the row is shown again once the record comes (addItem)
            return columnIndex == 2 ? "..." : null;
        }
    }

    @Override
    public int compare(ProxyRow row1, ProxyRow row2, int columnIndex) {
        switch (columnIndex) {
        case 1:
        case 2:
            return compareValues(row1, row2, columnIndex);
        default:
            return 1;
        }
    }

    @Override
    public int getRows() {
        return 5;
    }
}

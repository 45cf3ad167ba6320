/*
 * Menu action that opens the add-friend dialog for the account returned by findAccount. The
 * action's name shows the account's short name when it can be read. It is enabled only when the
 * base checks pass and the account is not the user's own, not exclusive and not virtual.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class UserAddToFriendsAction extends LoggedInOnlyAction {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(mainWindow, ActionFactory2.USER_ADD_TO_FRIENDS, context);
    }

    @Override
    protected void performAction(Selection selection, int minUserLevel) throws ItemEmptyException {
        UserContainer account = findAccount();
        AddFriendController controller = new AddFriendController(getMainFacade(), account);
        FacadeApplication.getMainWindow().showAddFriend(getMainFacade().getView().getControl().getShell(), controller);
    }

    @Override
    public String getName() {
        UserContainer account = findAccount();
        if (account != null) {
            try {
                // If the short name throws ItemEmptyException, the generic name from the
                // superclass is used instead.
                return LocalizedMessages.getString("UserAddToFreindsAction.WithName", account.getElementName().getShortName());
            } catch (ItemEmptyException ex) {
                //ignore
            }
        }
        return super.getName();
    }

    @Override
    protected boolean checkEnabled() {
        try {
            // checkEnabled throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            if (!super.checkEnabled()) {
                return false;
            }
            if (findAccount().isOwnedByMe()) {
                return false;
            }
            if (findAccount().isExclusive() || findAccount().isVirtual()) {
                return false;
            }
            return true;
        } catch (ItemEmptyException ex) {
            // handled by the check below
        }
        // After an ItemEmptyException the action is enabled for any non-null account that is not
        // exclusive; the superclass, ownership and virtual checks are skipped on this path.
        if (findAccount() != null && !findAccount().isExclusive()) {
            return true;
        }
        return false;
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/person.gif");
    }
}

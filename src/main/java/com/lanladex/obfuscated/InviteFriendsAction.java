/*
 * Menu action that opens the invite friends dialog for one group item. It is enabled only when the
 * base checks pass, the search engine session is logged in, and the group's write access scope
 * allows inviting members.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

public class InviteFriendsAction extends AbstractItemFinder {

    private GroupItem group;

    /**
     * Sets the group item. Use only during initialization.
     * 
     * @param mainFacade
     * @param origin
     * 
     * @param group
     *            the group item.
     * @return returns this instance
     */
    public MenuAction initWithGroup(final MainWindow mainFacade, final ActionContext origin, final GroupItem group) {
        // Must run before use: it stores the group that getFolder returns, and the assertion
        // rejects null.
        super.initWithName(mainFacade, ActionFactory2.GROUP_INVITE_FRIENDS, origin);
        this.group = group;
        assert this.group != null;
        return this;
    }

    @Override
    protected void performAction(final Selection sel, final int style) throws ItemEmptyException {
        final InviteFriendDialog dialog = new InviteFriendDialog(this.group);
        // The dialog's parent is the shell of the main facade's view control.
        FacadeApplication.getMainWindow().showDialog(this.getMainFacade().getView().getControl().getShell(), dialog);
    }

    @Override
    protected GroupItem getFolder() {
        return this.group;
    }

    @Override
    protected boolean checkEnabled() {
        // Checks run in order, so later lookups are skipped once an earlier check fails. An empty
        // item during the scope lookup disables the action instead of propagating the exception.
        try {
            if (!super.checkEnabled()) {
                return false;
            } else if (!ClientSession2.getSearchEngine().isLoggedIn()) {
                return false;
            } else {
                return getFolder().getWriteAccessScope().can(EWriteAccessType.INVITE_MEMBERS);
            }
        } catch (final ItemEmptyException e) {
            return false;
        }
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/person.gif");
    }
}

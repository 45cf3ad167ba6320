package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

// "Invite friends" action: opens the invite dialog (InviteController) for the own account, or, built with withGroup, for one group.
public class InviteFriendsAction2 extends MenuAction {

    /** The group to invite to; null invites to the own account. */
    private GroupItem group;

    @Override
    public MenuAction initFacade(final MainWindow mainFacade, final ActionContext context) {
        return super.initWithName(mainFacade, ActionFactory2.USER_INVITE_FRIEND, context);
    }

    public MenuAction withGroup(final MainWindow mainFacade, final ActionContext context, final GroupItem group) {
        initFacade(mainFacade, context);
        this.group = group;
        return this;
    }

    @Override
    protected void performAction(final Selection selection, final int modifierMask) throws ItemEmptyException {
        final AbstractElementItem target = this.group != null ? this.group : ElementFacade.getAccountSettings();
        FacadeApplication.getMainWindow().showInvite(getShell(), new InviteController(target));
    }

    /**
     * Needs a login; a group also needs the right to invite members.
     */
    @Override
    protected boolean checkEnabled() throws ItemEmptyException {
        if (!ClientSession2.getSearchEngine().isLoggedIn()) {
            return false;
        }
        return this.group == null || this.group.getWriteAccessScope().can(EWriteAccessType.INVITE_MEMBERS);
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/person.gif");
    }
}

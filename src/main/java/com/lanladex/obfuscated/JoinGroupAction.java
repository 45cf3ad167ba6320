/*
 * Menu action that joins the group it refers to. performAction ensures login and builds a dialog
 * feedback handler. It then joins directly for open-join groups, or with a request text the user
 * types for other groups. getName adds the group's short name when it can be read. checkEnabled
 * allows the action only for a non-null group the user is not a member of and that is not cached.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

public class JoinGroupAction extends AbstractItemFinder {
        
    
    @Override
    public MenuAction initFacade(MainWindow vWindow, ActionContext vContext) {
        return super.initWithName(vWindow, ActionFactory2.USER_JOIN_GROUP_HEADER, vContext);
    }
    
    @Override
    protected void performAction(Selection context, int vModifiers) throws ItemEmptyException {
        try {
            // A NotLoggedInModelException from anywhere in this block ends the action without any
            // message.
            FacadeApplication.getInstance().ensureLoggedIn(getShell());
            
            GroupItem group = getFolder();
            boolean isOpenJoin = group.isOpenJoin();
            
            String dialogTitle = LocalizedMessages.getString("ViewFileStatus.JoinGroup.Titel");
            String dialogMessage;
            // The dialog message differs by join mode, so the user sees whether a request will be
            // sent.
            if (isOpenJoin) {
                dialogMessage = LocalizedMessages.getString("ViewFileStatus.JoinGroupWithoutRequest", group.getNameString());
            } else {
                dialogMessage = LocalizedMessages.getString("ViewFileStatus.JoinGroupWithRequest", group.getNameString());
            }
            
            DialogFeedbackHandler fb = new DialogFeedbackHandler(
                    this.getShell(),
                    dialogTitle,
                    dialogMessage, this.getMainFacade()); 
            
            if (isOpenJoin) {
                group.joinGroup(fb, null);
            } else {
                // The prompt starts empty, and the text the user enters is sent along with the
                // join request.
                group.joinGroup(fb, FacadeApplication.getMainWindow().askText(
                        getShell(),
                        LocalizedMessages.getString("GroupJoinGroupHeaderAction.1", group.getNameString()),
                        LocalizedMessages.getString("GroupJoinGroupHeaderAction.why", group.getNameString()),
                        ""));
            }

        } catch (NotLoggedInModelException e) {
            // not logged in: nothing to do
            return;
        }
    }
    

    @Override
    public String getName() {
        GroupItem group = getFolder();
        if (group != null) {
            // If the name cannot be read, the ItemEmptyException is swallowed and the generic name
            // is used instead.
            try {
                return LocalizedMessages.getString("GroupJoinGroupHeaderAction.WithName", group.getElementName().getShortName());
            } catch (ItemEmptyException e) {
                // do nothing
            }
        }
        return super.getName();
    }

    @Override
    protected boolean checkEnabled() {
        try {
            // isMember throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            GroupItem group = getFolder();
            // All three tests must pass. An ItemEmptyException from any of them disables the
            // action.
            return group != null && !group.isMember() && !group.isCached();
        } catch (ItemEmptyException e) {
            return false;
        }
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/basket.gif");
    }
}

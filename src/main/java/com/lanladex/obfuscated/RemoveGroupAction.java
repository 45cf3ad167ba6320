/*
 * Menu action that deletes the selected group after the user types its name into a confirmation
 * dialog, then shows the groups perspective. getFolder decides which groups qualify: only a single
 * selected GroupItem whose isSoleAdmin check returns true.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

public class RemoveGroupAction extends AbstractItemFinder {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext selection) {
        return super.initWithName(mainWindow, ActionFactory2.GROUP_REMOVE_GROUP,
                selection);
    }

    @Override
    protected void performAction(Selection selection, int keyMask) throws ItemEmptyException {
        GroupItem group = getFolder();
        String name = group.getNameString();
        StringBuilder sb = new StringBuilder();
        sb.append(LocalizedMessages.getString("GroupRemoveGroupAction.1"));
        sb.append(" ").append("'").append(name).append("'");
        String title = sb.toString();
        sb = new StringBuilder();
        sb.append(LocalizedMessages.getString("GroupRevmoveGroupAction.EnterGroupName", name));
        sb.append("\n").append(LocalizedMessages.getString("GroupRemoveGroupAction.CannotBe.Undone", name));
        String text = sb.toString();
        RemoveGroupNameValidator validator = new RemoveGroupNameValidator(this, title, text, name);
    
        // Deletion needs the typed text to equal the group name exactly, case included. Any other
        // answer, including null, leaves the group alone.
        if (name.equals(FacadeApplication.getMainWindow().showDialog(getShell(),validator))) {
            group.delete(getMainFacade());
            getMainFacade().getContext().showPerspective(EPerspective.GROUPS);
        }
    }

    @Override
    protected GroupItem getFolder() {
        if (!getSelection().isSingle()) {
            return null;
        }
        AbstractItem element = getSelection().getSingleElement();
        if (!(element instanceof GroupItem)) {
            return null;
        }
        // A group whose admin check throws ItemEmptyException counts as not removable, and the
        // call does not fail.
        try {
            return ((GroupItem) element).isSoleAdmin() ? ((GroupItem) element)
                    : null;
        }
        catch (ItemEmptyException e) {
            return null;
        }
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/cross.gif");
    }

}

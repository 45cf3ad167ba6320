/*
 * Toolbar action whose hint picks between the host browser's file-add and folder-add actions.
 */
package com.lanladex.obfuscated;

class FileAddActionHandler extends RemoveHintAction {

    final ContainerToolbarItems owner;

    FileAddActionHandler(ContainerToolbarItems containerToolbarItems, String label, boolean enabled) {
        super(label, enabled);
        owner = containerToolbarItems;
    }

    @Override
    public void setHint(String name) {
        // Only the exact string "files" clears the selection and adds files; any other name runs
        // the folder-add action, and a null name throws NullPointerException.
        if (name.equals("files")) {
            ((BrowserFacade) this.owner.getHost()).clearSelection();
            ((BrowserFacade) this.owner.getHost()).getActionFactory().getFileAddAction(null).execute();
        } else {
            ((BrowserFacade) this.owner.getHost()).getActionFactory().getFileAddFolderAction(null)
                    .execute();
        }
    }

}

/*
 * Toolbar action whose hint picks an add command on the host browser. The hint "files" clears the
 * selection and runs the file-add action; any other hint runs the folder-add action.
 */
package com.lanladex.obfuscated;

class FileAddActionHandler2 extends RemoveHintAction {

    final ContainerToolbarItems toolbar;

    FileAddActionHandler2(ContainerToolbarItems toolbarItems,
            String s, boolean flag) {
        super(s, flag);
        toolbar = toolbarItems;
    }

    @Override
    public void setHint(String param) {
        if (param.equals("files")) {
            ((BrowserFacade) toolbar.getHost()).clearSelection();
            ((BrowserFacade) toolbar.getHost()).getActionFactory().getFileAddAction(null).execute();
        } else {
            ((BrowserFacade) toolbar.getHost()).getActionFactory().getFileAddFolderAction(null).execute();
        }
    }
}

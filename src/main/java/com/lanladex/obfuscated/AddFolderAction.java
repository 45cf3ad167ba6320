package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Adds a local folder with its content to the selected folder, the way AddFileAction adds files.
 */
public class AddFolderAction extends AddFileAction {

    @Override
    public MenuAction initFacade(MainWindow facade, ActionContext context) {
        return super.initWithName(facade, ActionFactory2.FILE_ADD_FOLDER, context);
    }

    @Override
    public void performAction(Selection ss, int position) throws FeedbackException, ItemEmptyException {
        DirectoryDialog dialog = new DirectoryDialog(getShell());
        dialog.setText(ActionFactory2.FILE_ADD_FOLDER);
        if (lastDirectory != null) {
            dialog.setFilterPath(lastDirectory);
        }
        // A cancelled dialog gives null and nothing is added.
        String path = dialog.open();
        if (path != null) {
            lastDirectory = path;
            try {
                selectedFolder(ss).viewFiles(new String[] { path });
            } catch (StreamException e) {
                throw new FeedbackException(LocalizedMessages.getString("Error.FileAddAction.2"), false);
            }
        }
    }

    @Override
    public Sprite getIcon() {
        return null;
    }
}

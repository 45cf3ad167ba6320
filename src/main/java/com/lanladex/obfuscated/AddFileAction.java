/*
 * Menu action that lets the user pick one or more files in an SWT file dialog and hands their full
 * paths to the viewFiles method of the selected folder. The dialog opens in the directory of the
 * last pick that returned at least one name, kept in a static field shared by every instance.
 * checkVisible shows the action when a folder is selected and its write scope allows ADD_FILES.
 * checkEnabled also requires that the time machine filter cannot move forward.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;

import org.eclipse.swt.widgets.FileDialog;

public class AddFileAction
extends MenuAction {
    /**
     * Null until the first pick that returns at least one name, so the first dialog opens in its
     * own default directory.
     */
    public static String lastDirectory = null;

    @Override
    public MenuAction initFacade(MainWindow facade, ActionContext context) {
        return super.initWithName(facade, ActionFactory2.FILE_ADD, context);
    }

    @Override
    public void performAction(Selection ss, int position) throws FeedbackException, ItemEmptyException {
        FileDialog dialog = new FileDialog(getShell(), 69634);
        dialog.setText(LocalizedMessages.getString("FileAddAction.1"));
        if (lastDirectory != null) {
            dialog.setFilterPath(lastDirectory);
        }

        // The return value of open is not checked; only the names from getFileNames decide whether
        // anything is added.
        dialog.open();
        String fullPath = dialog.getFilterPath();
        String[] names = dialog.getFileNames();

        for (int i = 0; i < names.length; i++) {
            // getFileNames gives bare names relative to getFilterPath, so each is joined to it:
            // path /home/u and name a.txt become /home/u/a.txt where the separator is /.
            names[i] = (fullPath + File.separator + names[i]);
        }

        if (names.length > 0) {
            // Set only when names were picked, so a pick with no names leaves the remembered
            // directory as it was.
            lastDirectory = fullPath;
            try {
                selectedFolder(ss).viewFiles(names);
            } catch (StreamException e) {
                // A stream failure while adding reaches the user as a FeedbackException with a
                // localized message instead of propagating.
                throw new FeedbackException(LocalizedMessages.getString("Error.FileAddAction.2"), false);
            }
        }
    }

    @Override
    protected boolean checkEnabled() {
        ItemActions folder = selectedFolder(getSelection());
        TimeMachineFilter tuples = getMainFacade().getElementView().getTimeMachineFilter();

        try {
            // Short-circuit order matters: a null folder returns false before getWriteScope is
            // called. An ItemEmptyException from getWriteScope falls through to false.
            return (folder != null) && (folder.getWriteScope().can(EWriteAccessType.ADD_FILES)) && (!tuples.canMoveForward());
        } catch (ItemEmptyException e) {
        }
        return false;
    }

    protected ItemActions selectedFolder(Selection ss) {
        // Only a selection whose base element exists and is a folder yields its base; any other
        // selection gives null, which both checks turn into false.
        if ((ss.getBaseElement() != null) && (ss.getBaseElement().isFolder())) {
            return ss.getBase();
        }
        return null;
    }

    @Override
    protected boolean checkVisible() {
        try {
            ItemActions folder = selectedFolder(getSelection());
            return (folder != null) && (folder.getWriteScope().can(EWriteAccessType.ADD_FILES));
        } catch (ItemEmptyException e) {
        }
        return false;
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/document.gif");
    }
}

/*
 * File menu action that sets a selected file as its folder's thumbnail. It is visible in file and
 * search views. It is enabled only for a single selected item of type code 0 inside a base folder
 * that allows EDIT_ELEMENT. When run, it opens a progress dialog with a maximum of 3 and schedules
 * a ThumbnailTask on TaskScheduler with the dialog, the file and the folder.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

public class UseAsFolderThumbAction extends MenuAction
{
    public MenuAction initFacade(MainWindow mainwindow, ActionContext actioncontext)
    {
        return initWithName(mainwindow, ActionFactory2.FILE_USE_AS_FOLDER_THUMB, actioncontext);
    }

    protected void performAction(Selection selection, int i) throws ItemEmptyException
    {
        ContextItem folder = getSelection().getBase().getEntry();
        AbstractItem abstractitem = getSelection().getSingleElement();
        // The type is checked again here because this uses the selection's single element, not the
        // loaded selected item that checkEnabled tests; any other element type does nothing.
        if(abstractitem != null && abstractitem.getTypeCode() == 0)
        {
            DialogParams dialogparams = new DialogParams(getDisplayName(), LocalizedMessages.getString("FileUseAsFolderThumbAction.progress"));
            // The dialog is shown and given its maximum before the task is scheduled, so its
            // progress parameters are ready when the task starts.
            FacadeApplication.getMainWindow().showDialog(getShell(), dialogparams);
            dialogparams.setMax(3L);
            TaskScheduler.instance.scheduleJittered(0L, 20, new ThumbnailTask(this, dialogparams, abstractitem, folder));
        }
    }

    public boolean checkEnabled()
    {
        try
        {
            Selection selection = getSelection();
            if(!selection.isSingle() || selection.getBaseElement() == null)
                return false;
            ContextItem folder = selection.getBaseElement();
            if(selection.getSelectedItem().loadItem().getTypeCode() != 0)
                return false;
            return folder.can(EWriteAccessType.EDIT_ELEMENT);
        }
        catch(ItemEmptyException itemEmptyException)
        {
            return false;
        }
    }

    protected boolean checkVisible()
    {
        return getMainFacade().getContext().isFileView() || getMainFacade().getContext().isSearchView();
    }

    static final boolean $assertionsOff = !UseAsFolderThumbAction.class.desiredAssertionStatus();

}

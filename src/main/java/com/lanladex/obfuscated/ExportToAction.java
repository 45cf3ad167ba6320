/*
 * Menu action that downloads the selected items into a local folder. performAction gets the folder
 * from chooseDestination, which asks the user only when the dialog settings request it. It then
 * opens a dialog bound to a SessionContext, starts an ExportDownloadTask and records each item's
 * target file in the download history. getName takes its label from the same setting, and
 * checkEnabled allows the action only for a non-empty selection of writable items that are not
 * user containers, groups or root folders.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ExportToAction extends MenuAction {

    @Override
    public MenuAction initFacade(MainWindow window, ActionContext at) {
        return super.initWithName(window, ActionFactory2.FILE_DOWNLOAD_TO, at);
    }

    private static String chooseDownloadLabel() {
        if (ClientSession2.getSearchResultsRoot().getDialogSettings().isChooseDownloadFolder())
            return ActionFactory2.FILE_DOWNLOAD_TO;
        else
            return ActionFactory2.FILE_DOWNLOAD;
    }

    @Override
    public void performAction(Selection s, int preMenuSelection) throws TaskAbortedException, ItemEmptyException {
        List selectedItems = java.util.Arrays.asList(s.getSelectedItems());
        // Throws TaskAbortedException if the user cancels the folder prompt, so nothing below
        // runs.
        File fromWinFile = chooseDestination(getShell());
        long startTime = Clock.now();
        String logPrefix = LocalizedMessages.getString("ActionUtil.DownloadingTo", selectedItems.size(),
            LocalizedMessages.getString("Admin.SetLinkTag",
                LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "download_to"),
                displayName(fromWinFile)));
        SessionContext sc =
            new SessionContext(fromWinFile, LocalizedMessages.getString("ActionUtil.Download"), logPrefix);
        FacadeApplication.getMainWindow().showDialog(getShell(), sc);
        Display grandpa = getShell().getDisplay();
        new ExportDownloadTask(this, sc, selectedItems, fromWinFile, getMainFacade().getElementView().getLastUpdated(), sc, grandpa, fromWinFile).start();
        // History entries are recorded here, right after start() returns; each target file is the
        // chosen folder plus the item's name.
        for (Iterator childIter = selectedItems.iterator(); childIter.hasNext();) {
            AbstractItem2 item = (AbstractItem2)childIter.next();
            ClientSession2.getSearchEngine().getDownloadHistory().record(item.getFullKey(),
                new File(fromWinFile, item.getProperties().getName()), startTime + 1);
        }
    }

    /**
     * Falls back to the full path when getName is empty, as it is for a filesystem root such as
     * "/".
     */
    public static String displayName(File file) {
        String displayName = file.getName();
        if (displayName.length() == 0)
            displayName = file.getPath();
        return displayName;
    }

    private File chooseDestination(Shell shell) throws TaskAbortedException {
        SettingsStore dialogSettings = ClientSession2.getSearchResultsRoot();
        if (dialogSettings.getDialogSettings().isChooseDownloadFolder()) {
            DownloadFolderFacade folderModel = new DownloadFolderFacade(dialogSettings);
            boolean success = FacadeApplication.getMainWindow().askDownloadFolder(shell, folderModel);
            if (!success)
                throw new TaskAbortedException();
        }
        return dialogSettings.getDialogSettings().getDownloadFolder();
    }

    @Override
    public String getName() {
        // Resets the stored name on every call so the label follows the current choose-folder
        // setting.
        setName(chooseDownloadLabel());
        return super.getName();
    }

    @Override
    protected boolean checkEnabled() throws ItemEmptyException {
        boolean result = true;
        ViewFileItem[] items = getSelection().getItems();
        // An empty selection disables the action.
        if (items.length == 0)
            return false;
        for (ViewFileItem item : items) {
            if (!item.isWritable())
                return false;
            AbstractItem child = item.getEntry();
            if ((child instanceof UserContainer) || (child instanceof GroupItem)
                || (child instanceof RootFolder))
                return false;
        }
        return result;
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/arrow_fat_down.gif");
    }

}

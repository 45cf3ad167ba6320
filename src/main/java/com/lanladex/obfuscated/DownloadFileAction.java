/*
 * Menu action that downloads the selected item. initFacade registers it under the download-folder
 * action name, checkEnabled turns it on only when the selection holds items, and performAction
 * opens a progress dialog, starts the download through the selection's item actions with the
 * current time, then closes the dialog. The same DialogParams object ties the dialog and the
 * download together.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;

/**
 * Download action.
 * 
 */
public class DownloadFileAction extends AbstractMainFacade {
    @Override
    public MenuAction initFacade(MainWindow window, ActionContext context) {
        return super.initWithName(window, ActionFactory2.FILE_DOWNLOAD_FOLDER, context);
    }

    @Override
    public void performAction(Selection selection, int count) throws FeedbackException, ItemEmptyException {
        // Runs only if the action applies at index 0. If search results are active, the main view
        // refresh is queued asynchronously first.
        if (runOffThread(0)) {
            if (ClientSession2.getSearchResultsRoot().getDialogSettings().isActive())
                FacadeApplication.asyncExecWidget(getMainFacade().getView()
                        .getControl(), new MainFacadeRefresher(this));
            ItemActions actions = selection.getBase();
            // The dialog's message is a localized prefix followed by the selected entry's element
            // name; the same params then go to both showDialog and download.
            DialogParams params = new DialogParams(LocalizedMessages
                    .getString("FileDownloadAction.2"),
                    LocalizedMessages.getString("FileDownloadAction.3") +
                            actions.getEntry().getElementName().getName(),
                    LocalizedMessages.getString("FileDownloadAction.4"));
            try {
                FacadeApplication.getMainWindow().showDialog(getShell(), params);
                // An AlreadyHereDownloadException is swallowed with no feedback, while other
                // FeedbackException and ItemEmptyException errors pass to the caller.
                actions.download(createController(), params, Clock.now());
            } catch (AlreadyHereDownloadException ahde) {
            } finally {
                // Progress is always closed, even when the download throws.
                params.done();
            }
        }
    }

    @Override
    protected boolean checkEnabled() {
        ContainerToolbarItems items = getSelection().getBase();
        // A null base or a base with no items leaves the action disabled.
        if (items != null && items.hasItems()) {
            return true;
        }
        return false;
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/arrow_dash_down.gif");
    }

}

/*
 * Asynchronously shows a startup dialog on the main view's control when the search-results root's
 * dialog settings report uploads shown, and creates a JobStateListener controller.
 */
package com.lanladex.obfuscated;

public abstract class AbstractMainFacade extends ActionItem
{

    protected void showStartupDialog()
    {
        FolderViewSettings keySet = ClientSession2.getSearchResultsRoot().getDialogSettings();
        if (keySet.isUploadsShown())
        {
            FacadeApplication.asyncExecWidget(getMainFacade().getView().getControl(), new ShowDialogAction(this));
        }
    }

    protected ViewController createController()
    {
        return new JobStateListener(this);
    }
}

/*
 * Menu action registered under ActionFactory2.VIEW_DOWNLOADS whose only effect is to show the
 * download window for the main facade.
 */
package com.lanladex.obfuscated;

public class DownloadsTab extends MenuAction {


    @Override
    public MenuAction initFacade(MainWindow mainFacade, ActionContext parameters) {
        return super.initWithName(mainFacade, ActionFactory2.VIEW_DOWNLOADS, parameters);
    }

    /**
     * The selection and the detail value are ignored.
     */
    @Override
    protected void performAction(Selection selection, int detailInfo) {
        DownloadWindowFacade.show(getMainFacade());
    }

}

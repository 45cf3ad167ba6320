/*
 * Menu action, set up as the thumbnails view action, that switches the main window to the
 * thumbnail view and is always enabled. It shows as checked when the view chosen for the current
 * context's scope is the thumbnail view.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EView;

public class ThumbnailViewMode extends MenuAction {

    @Override
    public MenuAction initFacade(final MainWindow mainFacade, final ActionContext context) {
        return super.initWithName(mainFacade, ActionFactory2.VIEW_THUMBNAILS_ACTION, context);
    }

    @Override
    protected void performAction(@SuppressWarnings("unused") final Selection selection,
            @SuppressWarnings("unused") final int eventId) {
        getMainFacade().changeView(EView.THUMB);
    }

    @Override
    protected boolean checkEnabled() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return getMainFacade().viewFor(getMainFacade().getContext().getScope()) == EView.THUMB;
    }
}

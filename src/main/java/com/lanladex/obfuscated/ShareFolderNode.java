/*
 * A menu action that steps forward in the main window's navigation context. It is enabled only
 * while that context can go forward, and it checks this again before moving. It ignores element
 * and data events, and it refreshes only when a selection change moves to a different base.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

public class ShareFolderNode extends ActionItem {
    @Override
    public MenuAction initFacade(final MainWindow mainFacade, ActionContext context) {
        return super.initWithName(mainFacade, ActionFactory2.NAVIGATION_FORWARD, context);
    }

    @Override
    protected boolean checkEnabled() {
        return getMainFacade().getContext().canGoForward();
    }

    @Override
    public void performAction(Selection s, int detail) {
        if (getMainFacade().getContext().canGoForward()) {
            getMainFacade().getContext().goForward();
        }
    }

    @Override
    public void onElementEvent(AbstractItem element, EEventType kind, Object eventData) {
        // nothing
    }

    @Override
    public void onDataEvent(ContextItem folder, EEventType kind, Object eventData) {
        // nothing
    }

    @Override
    public void onItemChanged(Selection oldSelection, Selection newSelection) {
        // The bases are compared by reference, so a new selection within the same base does not
        // trigger a refresh.
        if (oldSelection.getBase() != newSelection.getBase()) {
            refresh();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // nothing
    }
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles link clicks: the link text "cancel" stops the local search that is still indexing, and
 * any other text is passed on as the image to load.
 */
class LinkSelectionListener2 extends SelectionAdapter {

    final SummaryPanel3 owner;
    private final LocalSearchHeaderFacade facade;

    LinkSelectionListener2(SummaryPanel3 owner, LocalSearchHeaderFacade parent) {
        super();
        this.owner = owner;
        facade = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Comparing against the literal first means a null e.text falls through to the image
        // branch.
        if ("cancel".equals(e.text)) {
            facade.getLocalSearch().reset();
        } else {
            FacadeApplication.getService(IconCache.class)
            .loadImage(owner.getDisplay(), e.text);
        }
    }

}

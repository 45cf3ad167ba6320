package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class AdvancedLinkSelectionListener extends SelectionAdapter {

    final AdvancedPreferencesPagePane owner;

    private final Link link;

    AdvancedLinkSelectionListener(final AdvancedPreferencesPagePane owner, final Link link) {
        super();
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void widgetSelected(final SelectionEvent ev) {
        final String s = ev.text;
        FacadeApplication.getService(IconCache.class).loadImage(this.link.getDisplay(), s);
    }
}

package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

// The trade panel's info link: a link in the info text opens its target, as the other external links of the preference pages do.
class ExceptionReportingSelectionListener extends SelectionAdapter {

    final TradePropertiesPanel outer;

    private final Composite infoParent;

    private final Composite parent;

    ExceptionReportingSelectionListener(TradePropertiesPanel outer, Composite infoParent, Composite parent) {
        this.outer = outer;
        this.infoParent = infoParent;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        IconCache iconCache = FacadeApplication.getService(IconCache.class);
        iconCache.loadImage(infoParent.getDisplay(), e.text, false);
    }
}

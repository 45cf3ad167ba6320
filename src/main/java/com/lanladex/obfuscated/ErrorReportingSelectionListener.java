package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

// The trade panel's warning link: its "faq" link opens the page the quota settings' warning names.
class ErrorReportingSelectionListener extends SelectionAdapter {

    final TradePropertiesPanel outer;

    private final QuotaProperties settings;

    private final Composite parent;

    ErrorReportingSelectionListener(TradePropertiesPanel outer, QuotaProperties settings, Composite parent) {
        this.outer = outer;
        this.settings = settings;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        String url = settings.getWarning();
        if (url != null) {
            IconCache iconCache = FacadeApplication.getService(IconCache.class);
            iconCache.loadImage(parent.getDisplay(), url, false);
        }
    }
}

// Properties button of BrowserView: opens the properties of the selected backup.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PropertiesSelectionListener extends SelectionAdapter {

    final BrowserView view;

    PropertiesSelectionListener(BrowserView browser) {
        view = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.openProperties();
    }
}

/*
 * Selection listener that asks its SettingEditor to lay out its contents again on each normal
 * selection, and ignores default selection.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionForwarder2 implements SelectionListener {
    final SettingEditor owner;

    SelectionForwarder2(SettingEditor outer) {
        owner = outer;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        owner.layoutContents();
    }
}

/*
 * Toggles the section between expanded and collapsed on each selection event; default selection
 * does nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExpandSelectionListener implements SelectionListener {

    final ExpandablePanel section;

    ExpandSelectionListener(ExpandablePanel section) {
        this.section = section;
    }

    public void widgetSelected(SelectionEvent event) {
        section.setExpanded(!section.getExpanded());
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}

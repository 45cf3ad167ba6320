/*
 * Turns a page selection in a PagerComposite into a progress change on the pager's source.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens to page selections.
 */
class PageSelectionListener implements SelectionListener {

    final PagerComposite owner;
    
    PageSelectionListener(PagerComposite pager){
        this.owner = pager;
    }
    
    public void widgetDefaultSelected(SelectionEvent e) {
        // ignored
    }

    public void widgetSelected(SelectionEvent e) {
        // Page labels count from 1 and progress counts from 0, so text "3" sets progress 2.
        // Non-numeric text throws NumberFormatException.
        owner.source.setProgress(Integer.parseInt(e.text) - 1);
    }
}

/*
 * Forwards every selection event of the widget it is registered on to the BrowserView's
 * handleSelection.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonSelectionListener3 extends SelectionAdapter {
    
    final BrowserView view;
  
    ButtonSelectionListener3(BrowserView browser) {
    super();

    view = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
    view.handleSelection();
  } 
}

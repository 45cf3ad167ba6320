/*
 * On each selection, asks QuotaProperties for a fresh slider model and opens a MinimumSizeDialog
 * with it on the parent composite's shell; the outer panel is stored but unused here.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShellOpenListener extends SelectionAdapter {
    
	final TradePropertiesPanel outer;
	
    private final QuotaProperties source;
    private final Composite parent;
    
    ShellOpenListener(TradePropertiesPanel outer, QuotaProperties source, Composite parent) {
      super();
      this.outer = outer;
      this.source = source;
      this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
      QuotaSliderModel model = this.source.createSliderModel();
      new MinimumSizeDialog(parent.getShell(), model).open();
    }
    
  }

/*
 * On each button click, builds a panel from the stored trade properties check and opens it in a
 * chart dialog over the parent's shell, titled with a localized string.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Button listener that shows the trade properties panel in a dialog.
 */
class TradeInfoListener extends SelectionAdapter {
    
	final TradeInfoPanel outer;
	
    private final Composite parent;
    private final TradePropertiesCheck tradeInfo;
    
    TradeInfoListener(TradeInfoPanel outer, Composite parent, TradePropertiesCheck tradeInfo) {
      super();
      this.outer = outer;
      this.parent = parent;
      this.tradeInfo = tradeInfo;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
      // The panel is created anew on every click, so each opened dialog gets its own panel.
      HistogramComposite.openChart(parent.getShell(), tradeInfo.createPropertiesPanel(), LocalizedMessages.getString("TradeProperties.11"));
    }
    
  }

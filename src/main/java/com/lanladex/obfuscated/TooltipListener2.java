/*
 * Sets the tooltip of one label in an ItemGrid to the escaped short name of the Identity stored as
 * its data, or clears the tooltip when the label holds no data.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TooltipListener2 implements Listener {
    final ItemGrid table;
    private final int itemIndex;

    TooltipListener2(ItemGrid table, int itemIndex) {
        this.table = table;
        this.itemIndex = itemIndex;
    }

    @Override
    public void handleEvent(Event event) {
        // The index is fixed at construction, but the label's data is read at event time, so the
        // tooltip follows whatever the label currently holds.
        Identity data = ((Identity) this.table.labels[this.itemIndex].getData());
        if (data != null) {
            String name = data.getShortName();
            this.table.labels[this.itemIndex].setToolTipText(WidgetFactory.escapeMnemonic(name));
        } else {
            this.table.labels[this.itemIndex].setToolTipText(null);
        }
    }
}

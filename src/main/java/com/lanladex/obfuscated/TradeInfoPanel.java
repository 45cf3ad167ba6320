/*
 * Builds a panel spanning four grid columns, holding an explanation label and a tick/cross status
 * widget, both filled from a trade-properties check that receives this panel as its listener.
 * refreshContent copies the check's trade state and subtitle into the widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TradeInfoPanel extends Composite implements ControlHolder {

    private TradePropertiesCheck tradeProperties;
    private TickCrossStatusWidget tradeInfo;

    public TradeInfoPanel(Composite parent, TradePropertiesCheck tradeProperties) {
        super(parent, SWT.NONE);
        this.tradeProperties = tradeProperties;
        this.tradeProperties.setListener(this);
        setLayout(new GridLayout(4, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));

        WidgetFactory.createWrappingLabel(this, tradeProperties.getExplanation());

        tradeInfo = new TickCrossStatusWidget(this, tradeProperties.getHint(),
                new TradeInfoListener(this, parent, tradeProperties));

        // Shows the current status right away, because the widget is created with only the hint.
        refreshContent();
    }

    public void refreshContent() {
        tradeInfo.setStatus(tradeProperties.hasTrades(), tradeProperties
                .getSubtitle());
    }

    public Control getControl() {
        return this;
    }

}

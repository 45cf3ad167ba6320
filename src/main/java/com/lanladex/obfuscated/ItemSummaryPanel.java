/*
 * Shows a model's status image beside its status text in a two-column grid, and reads both again
 * from the model whenever refreshContent is called. The panel registers itself as the model's
 * listener and as a dispose listener on its parent, so disposing the parent also disposes the
 * model.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A composite that shows the model's status image and status text.
 */
public class ItemSummaryPanel extends Composite implements ControlHolder, DisposeListener {
    private StatusBarIndicator model;

    private Label iconLabel;

    private LinkComposite textLabel;

    public ItemSummaryPanel(Composite parent, StatusBarIndicator model2) {
        super(parent, 128);

        this.model = model2;
        model.setListener(this);
        // Listening on the parent rather than on this panel ties the model's lifetime to the
        // parent's disposal.
        parent.addDisposeListener(this);

        setBackgroundMode(SWT.INHERIT_FORCE);
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) getLayoutData()).horizontalIndent = 5;

        iconLabel = WidgetFactory.createPlainLabel(this, 128);
        iconLabel.setImage(model.getStatusImage());

        textLabel = WidgetFactory.createCaptionWidgetWithText(this, model.getStatusText(), 1, true);

        iconLabel.setLayoutData(new GridData());
        ((GridData) iconLabel.getLayoutData()).verticalAlignment = 128;

        textLabel.setLayoutData(new GridData());
        ((GridData) textLabel.getLayoutData()).widthHint = 448;

        // Both labels already hold the model's values from creation; this call goes through the
        // same path that refreshContent uses later.
        refresh();
    }

    private void refresh() {
        iconLabel.setImage(model.getStatusImage());
        textLabel.setText(model.getStatusText());
    }

    @Override
    public void refreshContent() {
        refresh();
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // This runs on the parent's dispose event, not on this panel's own.
        model.dispose();
    }

    @Override
    public Control getControl() {
        // The panel itself is the control this ControlHolder exposes.
        return this;
    }
}

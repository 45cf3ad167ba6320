/*
 * A two-column composite showing a download's summary and chunk views as block bars, each followed
 * by a label. It registers itself as the model's listener. run reschedules itself every 200 ms on
 * the display, asking the model to refresh its views and redrawing both bars, and disposing the
 * panel also disposes the model.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class StatusPanel extends Composite
    implements ViewListener, Runnable, DisposeListener
{

    public StatusPanel(Shell shell, DownloadDetailsFacade m)
    {
        super(shell, 0);
        model = m;
        m.setListener(this);
        addDisposeListener(this);
        setLayout(new GridLayout(2, false));
        leftPanel = new BlockBarComposite(this, m.getSummaryView());
        WidgetFactory.createFormLabel(this, "Label");
        rightPanel = new BlockBar(this, m.getChunkView());
        WidgetFactory.createFormLabel(this, "Label2");
        getDisplay().timerExec(200, this);
    }

    public void refreshContent()
    {
        redraw();
    }

    public void run()
    {
        // Once the panel is disposed, run neither refreshes nor reschedules, which ends the timer
        // chain.
        if(!isDisposed())
        {
            model.refreshViews();
            leftPanel.redraw();
            rightPanel.redraw();
            getDisplay().timerExec(200, this);
        }
    }

    public void widgetDisposed(DisposeEvent disposeevent)
    {
        model.dispose();
    }

    public Control getControl()
    {
        return this;
    }

    private DownloadDetailsFacade model;
    private BlockBarComposite leftPanel;
    private BlockBar rightPanel;
}

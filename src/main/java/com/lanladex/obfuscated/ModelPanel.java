package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Double-buffered composite which renders the node ring of the given model.
 */
public class ModelPanel extends Composite implements DisposeListener {

    /** Reference to the model. */
    private DownloadSessionManager model;

    /** The actual presentation. */
    NodeRingRenderer presenter;

    /**
     * Constructs a new <code>ModelPanel</code>.
     * 
     * @param parent
     *            the parent control.
     * @param model
     *            the model, disposed together with this panel.
     */
    public ModelPanel(Composite parent, DownloadSessionManager model) {
        // Double buffering avoids flicker when the ring is repainted.
        super(parent, SWT.DOUBLE_BUFFERED);
        this.model = model;
        this.presenter = new NodeRingRenderer(model);
        // The panel owns the model: disposing the panel disposes the model.
        addDisposeListener(this);
        initialize();
        // RedrawLoop draws at once and then every 50 ms until the panel is disposed.
        new RedrawLoop(this);
    }

    /**
     * Opens a shell of its own that shows the node ring of the given model until it is closed.
     */
    public static void openWorldMapShell(DownloadSessionManager model) {
        Shell shell = new Shell(Display.getDefault());
        shell.setText(LocalizedMessages.getString("DebugNetworkStatsAction.0"));
        shell.setLayout(new FillLayout());
        new ModelPanel(shell, model);
        shell.pack();
        shell.open();
    }

    /**
     * This method initializes this panel.
     */
    private void initialize() {
        this.setSize(new Point(500, 500));
        addPaintListener(new ImagePaintListener(this));
        addDisposeListener(new WidgetDisposeListener(this));
    }

    public void widgetDisposed(DisposeEvent event) {
        model.dispose();
    }

}

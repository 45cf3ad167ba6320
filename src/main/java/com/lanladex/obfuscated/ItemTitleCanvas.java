/*
 * A header tab canvas that draws an item's icon and title and registers itself with a TabbedPanel.
 * Selection is read from the panel at paint time, and selected tabs get a bold font and selection
 * text color. select and deselect only change the background and, on select, take focus; hasFocus
 * decides whether a focus rectangle is drawn. The item's content composite is created lazily,
 * once, from the model.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ItemTitleCanvas extends Canvas {
    private int marginWidth = 10;
    private int marginHeight = 10;
    private final TabbedPanel selectionHost;
    private final TitledEntry model;
    private Composite contents;
    private String title;
    CountedImage iconProvider;
    boolean hasFocus;

    public ItemTitleCanvas(TabbedPanel selectionHost, TitledEntry model) {
        // The canvas is a child of the host's header composite, not of the host itself.
        super(selectionHost.getHeader(), 0);
        this.selectionHost = selectionHost;
        selectionHost.addItem(this);
        this.model = model;
        // The icon is loaded once here; paint and computeSize both read it from iconProvider.
        this.iconProvider = model.getIcon().load();
        // The dispose listener is attached to the header, not to this canvas.
        selectionHost.getHeader().addDisposeListener(new ResourceDisposeListener2(this));
        this.title = model.getTitle();
        super.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ((GridData)super.getLayoutData()).minimumWidth = 137;
        super.setLayout(new GridLayout(2, false));
        // SWT event codes: 1 is KeyDown, 31 Traverse, 15 FocusIn, 16 FocusOut and 3 MouseDown; one
        // listener handles both focus events.
        this.addListener(1, new ItemCanvasListener(this));
        this.addPaintListener(new PaintDelegate(this));
        this.addListener(31, new ItemActivationListener(this, selectionHost));
        FocusEventListener focusEventListener = new FocusEventListener(this);
        this.addListener(15, focusEventListener);
        this.addListener(16, focusEventListener);
        this.addListener(3, new EventForwardingListener(this, selectionHost));
    }

    protected void paint(PaintEvent e) {
        org.eclipse.swt.graphics.GC gc = e.gc;
        Rectangle area = this.getClientArea();
        // Painting is skipped for a zero-width or zero-height client area.
        if(area.width != 0 && area.height != 0) {
            Font originalFont = gc.getFont();
            Color originalColor = gc.getForeground();
            if(this.selectionHost.isSelected(this)) {
                gc.setFont(FontCache.getInstance().getBoldFont());
                gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
            } else {
                gc.setFont(FontCache.getInstance().getSystemFont());
            }

            Image icon = this.iconProvider.getImage();
            Rectangle iconBounds = icon.getBounds();
            // The icon sits at x = marginWidth, centered vertically; the title starts after two
            // margins plus the icon width, e.g. 10 + 10 + 16 = area.x + 36 for a 16-pixel icon.
            gc.drawImage(icon, this.marginWidth, area.y + (area.height - iconBounds.height) / 2);
            Point titleExtend = gc.stringExtent(this.title);
            gc.drawText(this.title, area.x + 2 * this.marginWidth + iconBounds.width, area.y + (area.height - titleExtend.y) / 2);
            // Font and color are restored before the focus rectangle, so it uses the control's own
            // foreground.
            gc.setFont(originalFont);
            gc.setForeground(originalColor);
            if(this.hasFocus) {
                Rectangle clientArea = this.getClientArea();
                gc.setForeground(this.getForeground());
                gc.drawFocus(0, 0, clientArea.width, clientArea.height);
            }

        }
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        this.checkWidget();
        // The title is measured in the bold font so the preferred width also fits the selected
        // state; the temporary GC is disposed at once, and the size hints are ignored.
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this);
        gc.setFont(FontCache.getInstance().getBoldFont());
        Point titleExtent = gc.stringExtent(this.title);
        gc.dispose();
        Rectangle iconBounds = this.iconProvider.getImage().getBounds();
        // E.g. an 80x15 title with a 16x16 icon gives (80 + 10 + 16 + 20, 16 + 20) = (126, 36);
        // the layout minimum width of 137 still applies.
        Point result = new Point(titleExtent.x + this.marginWidth + iconBounds.width, Math.max(titleExtent.y, iconBounds.height));
        result.x += 2 * this.marginWidth;
        result.y += 2 * this.marginHeight;
        return result;
    }

    void deselect() {
        this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    }

    public boolean hasContents() {
        return this.contents != null;
    }

    void createContents(Composite parent) throws FeedbackException {
        // Later calls reuse the first composite, so the parent is used only on the first call.
        if(this.contents == null) {
            this.contents = (Composite)this.model.createControl(parent);
        }

    }

    public Composite getContents() {
        return this.contents;
    }

    void select() {
        this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
        this.setFocus();
    }
}

/*
 * Builds a side panel that shows a paged model as a comment header and five item rows inside a
 * vertical scroller, with a pager footer below. It registers itself as the model's listener, so
 * the model's start, stop and content callbacks drive it. Its child widgets are built lazily by
 * init, either in the constructor when the model is already visible or on the first onStart that
 * finds it visible, and the refresh paths check isInitialized before touching them. A refresh runs
 * through rows, header and footer, then lays out again and resizes the scrolled content.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PropertyPanel extends Composite implements

        LifecycleListener, DisposeListener, MouseListener {

    PagedItemView model;
    private Theme host;
    private ScrolledComposite scroller;
    private Composite content;
    CommentInputPanel header;
    private ItemDescriptionPanel[] rows;
    private PagerComposite footer;

    public PropertyPanel(Composite parent, Theme host, PagedItemView model) {
        super(parent, SWT.NONE);
        this.host = host;
        this.model = model;
        // Registered before any widgets exist, so callbacks that arrive early must cope with an
        // unbuilt panel, which onStart and refresh do through isInitialized.
        model.setListener(this);

        setBackgroundMode(SWT.INHERIT_FORCE);
        addDisposeListener(this);

        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, true);
        layoutData.horizontalIndent = 1;
        setLayoutData(layoutData);

        if (model.isVisible()) {
            init();
            refresh();
        } else {
            // A hidden model leaves the panel unbuilt and excluded from the parent's grid, so it
            // takes no space until onStart shows it.
            setVisible(false);
            ((GridData) getLayoutData()).exclude = true;
        }
    }

    public void init() {
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginBottom = 1;
        setLayout(gridLayout);

        // scroller is assigned first and isInitialized tests it, so from here on the panel counts
        // as built.
        scroller = new ScrolledComposite(this, SWT.V_SCROLL);
        scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        scroller.setExpandHorizontal(true);
        scroller.getVerticalBar().setIncrement(10);
        scroller.getVerticalBar().setPageIncrement(100);
        content = new Composite(scroller, SWT.NONE);
        scroller.setContent(content);
        content.addControlListener(new ReentrantResizeListener(this));

        GridLayout contentLayout = new GridLayout(1, false);
        contentLayout.verticalSpacing = 10;
        contentLayout.marginWidth = 0;
        content.setLayout(contentLayout);

        header = new CommentInputPanel(content, host.getListTheme(), model.getToolbar());

        // Exactly five rows, each bound by index to model slot 0 to 4.
        rows = new ItemDescriptionPanel[5];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ItemDescriptionPanel(content, host, model.getSlot(i));
        }

        // The footer is a child of this panel, not of the scrolled content, so it sits in the
        // second grid row below the scroller and does not scroll.
        footer = new PagerComposite(this, model, host.getListTheme(), SWT.NONE);
    }

    private boolean isInitialized() {
        return scroller != null;
    }

    @Override
    public void onStop() {
        refresh();
    }

    @Override
    public void onStart() {
        if (!isDisposed()) {
            if (model.isVisible()) {
                if (!isInitialized()) {
                    init();
                }
                ((GridData) getLayoutData()).widthHint = 320;
                // A layout pass is scheduled 20 ms after the 320 width hint is set, while the
                // refresh runs at once rather than through the 50 ms delay of refreshContent.
                getDisplay().timerExec(20, new DelayedLayoutTask(this));
                refreshTask.run();
            } else {
                ((GridData) getLayoutData()).widthHint = 0;
            }
            // Visibility is reapplied in both branches, and exclude is its inverse so an invisible
            // panel takes no grid space; the parent is then laid out again to share out the freed
            // or claimed width.
            boolean visible = model.isVisible();
            setVisible(visible);
            ((GridData) getLayoutData()).exclude = !visible;
            getParent().layout();
        }
    }
    /**
     * One runnable serves both the immediate refresh in onStart and the delayed one in
     * refreshContent.
     */
    private Runnable refreshTask = new SelectionRefresher(this);

    @Override
    public void refreshContent() {
        // The refresh is delayed by 50 ms on the UI thread instead of being done now; a panel
        // never shown has nothing to refresh (onStart refreshes it once built).
        if (isInitialized()) {
            getDisplay().timerExec(50, refreshTask);
        }
    }

    public void refresh() {
        if (!isDisposed() && isInitialized()) {
            for (ItemDescriptionPanel idp : rows) {
                idp.refresh();
            }
            header.refresh();
            // The pager is shown only while the model reports paging.
            footer.setVisible(model.isPaged());
            footer.refresh();
            content.layout();
            layout(false);
            // Runs after the layouts so the content's new height reflects the refreshed rows and
            // the scroll range fits them.
            resizeContent();
        }
    }

    void resizeContent() {
        int w = content.getSize().x;
        // The width stays at the content's current width and -1 leaves the height free, so only
        // the height follows the content; e.g. at width 300 the content becomes 300 wide and as
        // tall as its rows need.
        Point size = content.computeSize(w, -1, false);
        content.setSize(size);
        scroller.layout(false);
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // A mouse press clears the model's current item.
        model.setItem(null, false);
    }

    @Override
    public void mouseUp(MouseEvent e) {
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // An unbuilt panel leaves the model undisposed.
        if (isInitialized()) {
            model.dispose();
        }
    }

    @Override
    public Control getControl() {
        return this;
    }
}

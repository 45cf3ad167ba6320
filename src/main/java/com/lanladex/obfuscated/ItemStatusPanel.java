/*
 * Builds a vertical panel of up to four selectable cells for an item: access right, email, web
 * link and bookmark. Each cell has a fixed slot in cells, so a cell that is left out leaves a null
 * at its index instead of shifting the others. selectCell and refresh address cells by these
 * indexes, and disposing the panel disposes the model.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ItemStatusPanel
        implements DisposeListener {
    Composite panel;

    MultiPageWindow itemModelSource;

    private ItemModel2 model;

    /**
     * Slots 0 to 3 hold access right, email, web link and bookmark; every slot except 2 may be
     * null.
     */
    SelectablePanel[] cells;

    SelectablePanel cell;

    public ItemStatusPanel(final Composite parent, final MultiPageWindow itemModelSource, final ItemModel2 itemModel) {
        this.itemModelSource = itemModelSource;
        this.model = itemModel;
        panel = WidgetFactory.createPaddedComposite(parent, 1, true, SWT.NONE);
        final GridLayout layout = (GridLayout) panel.getLayout();
        layout.verticalSpacing = 0;
        panel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        panel.setBackgroundMode(SWT.INHERIT_DEFAULT);
        panel.addPaintListener(new SeparatorPaintListener(this));

        buildCells(itemModel);

        final Control fillLabel = WidgetFactory.createFillLabel(panel, true);
        final GridData layoutData = (GridData) fillLabel.getLayoutData();
        layoutData.horizontalAlignment = SWT.BEGINNING;
        panel.addDisposeListener(this);
    }

    private void buildCells(final ItemModel2 itemModel) {
        // The index advances after every condition, whether or not a cell is created, so positions
        // stay fixed: for an item that is not sharable with a logged-in user, slot 0 is null and
        // the email cell sits at 1.
        cells = new SelectablePanel[4];
        int i = 0;
        final ItemSelection fw = itemModel.getSourceItem();
        if (fw.isSharable()) {
            cells[i] = new SelectablePanel(this, panel, itemModel.getAccessRightLabel(), itemModel.getAccessRightIcon(), i);
            cells[i].addPaintListener(new SeparatorPaintListener2(cells[i]));
        }
        i++;
        if (itemModel.isUserLoggedIn()) {
            cells[i] = new SelectablePanel(this, panel, itemModel.getEmailLabel(), itemModel.getEmailIcon(), i);
            cells[i].addPaintListener(new SeparatorPaintListener2(cells[i]));
        }
        i++;
        cells[i] = new SelectablePanel(this, panel, itemModel.getWeblinkLabel(), itemModel.getWeblinkIcon(), i);
        cells[i].addPaintListener(new SeparatorPaintListener2(cells[i]));
        i++;
        // If this check or building the bookmark cell throws ItemEmptyException, slot 3 stays null
        // and construction continues.
        try {
            if (fw.isSharable() || fw.isPublic()) {
                cells[i] = new SelectablePanel(this, panel, itemModel.getBookmarkLabel(), itemModel.getBookmarkIcon(), i);
                cells[i].addPaintListener(new SeparatorPaintListener2(cells[i]));
            }
        } catch (ItemEmptyException e) {
            // the last cell is left out
        }
    }

    /**
     * An index that is out of range or points at an empty slot selects every existing cell
     * instead.
     */
    public void selectCell(final int i) {
        if (i >= cells.length || i < 0 || cells[i] == null) {
            for (final SelectablePanel sel : cells) {
                if (sel != null) {
                    sel.select();
                }
            }
            return;
        }
        cells[i].select();
    }

    public void setLayoutData(final GridData layoutData) {
        panel.setLayoutData(layoutData);
    }

    public void widgetDisposed(final DisposeEvent e) {
        model.dispose();
    }

    /**
     * Only slot 0 is refreshed, and only when the access right cell exists.
     */
    public void refresh() {
        if (cells[0] != null) {
            model.refreshAccessRightIcon();
            cells[0].imageLabel.setImage(model.getAccessRightIcon().getImage());
        }
    }
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * On mouse down, opens the item stored as data on the label at this listener's fixed index in the
 * grid's labels array.
 */
class ItemMouseDownListener extends MouseAdapter {
    final ItemGrid selector;
    private final int index;
    private final Composite parent;

    ItemMouseDownListener(ItemGrid selector, int index, Composite parent) {
        this.selector = selector;
        this.index = index;
        this.parent = parent;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        try {
            // The label's data is read and cast to Identity at click time, not when the listener
            // was made.
            selector.openItem((Identity) selector.labels[index].getData());
        } catch (ItemEmptyException e1) {
            // An empty item is wrapped in a FeedbackException and shown in a dialog on the
            // parent's shell instead of being thrown on.
            new FeedbackDialog(parent.getShell(), new FeedbackException(e1)).open();
        }
    }
}

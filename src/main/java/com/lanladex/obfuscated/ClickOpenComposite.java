/*
 * Widget that, on a mouse press, opens an InfoPopup on the owner's shell showing the comment
 * model's info, placed at the press point.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Opens an info popup with the comment details where the mouse is pressed.
 */
class ClickOpenComposite extends ProBadgeLabel {

    final ItemDescriptionPanel owner;
    private final CommentModel commentModel;

    ClickOpenComposite(ItemDescriptionPanel abstractItemDesc, Composite parent, int style, CommentModel commentModel2) {
        super(parent, style);
        owner = abstractItemDesc;
        commentModel = commentModel2;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // The event coordinates are turned into screen coordinates through the owner's breadcrumb
        // label, not through this widget.
        new InfoPopup(owner.getShell(), commentModel.getCommentInfo())
                .showAt(owner.breadcrumb.label.toDisplay(e.x, e.y));
    }
}

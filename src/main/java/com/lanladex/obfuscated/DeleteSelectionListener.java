/*
 * SWT selection handler that calls delete() on the CommentModel it was built with each time the
 * widget is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectionListener extends SelectionAdapter {
    
    final ItemDescriptionPanel owner;

    private final CommentModel comment;

    DeleteSelectionListener(ItemDescriptionPanel owner, CommentModel comment) {
        super();
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        comment.delete();
    }

}

/*
 * Adapts SWT selection events to the comment input panel: each widgetSelected call runs execute on
 * the panel passed at construction, and the event itself is never read.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the comment input panel's execute on each selection.
 */
class CommandSelectionListener extends SelectionAdapter {
    final CommentInputPanel command;

    CommandSelectionListener(CommentInputPanel fBrowserNativeApplet) {
        super();
        command = fBrowserNativeApplet;
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        command.execute();
    }
}

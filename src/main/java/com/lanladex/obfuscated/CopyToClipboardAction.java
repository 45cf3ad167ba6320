/*
 * Menu action that passes the owning comment's content to AbstractCopyAction.copyText, using the
 * current thread's display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;

class CopyToClipboardAction extends MenuAction {

    final CommentModel owner;

    CopyToClipboardAction(CommentModel owner) {
        this.owner = owner;
    }

    @Override
    protected void performAction(Selection tf, int i) {
        AbstractCopyAction.copyText(Display.getCurrent(), owner.comment.getContent());
    }

}

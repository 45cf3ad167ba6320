/*
 * Runs the comment editor's execute action when plain Enter is pressed and the caret is at the
 * very end of the text.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EnterKeyListener implements KeyListener {

    final CommentInputPanel editor;

    EnterKeyListener(CommentInputPanel editor) {

        this.editor = editor;
    }

    public void keyPressed(KeyEvent e) {

        // A nonzero stateMask means a modifier is held, and then nothing runs.
        if (e.stateMask == 0 && e.keyCode == SWT.CR) {
            if (editor.textField.getCaretOffset() == editor.textField.getText().length()) {
                editor.execute();
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}

/*
 * Focus listener that selects the whole text of the editor's user field each time the watched
 * control gains focus.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class SelectAllOnFocus extends FocusAdapter {
    final LoginPanel2 editor;

    SelectAllOnFocus(LoginPanel2 editor) {
        this.editor = editor;
    }

    public void focusGained(FocusEvent focusevent) {
        editor.userField.selectAll();
    }
}

/*
 * Forwards every edit of one SWT text field to the source page's parent, passing the field's full
 * current text.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class TextModifyListener5 implements ModifyListener {
    final TwoFieldPanel owner;
    private final PasswordRecoveryPage2 source;
    private final Text text;

    TextModifyListener5(TwoFieldPanel owner, PasswordRecoveryPage2 source, Text text) {
        this.owner = owner;
        this.source = source;
        this.text = text;
    }

    /**
     * The event itself is not read; the whole field text is fetched anew on each modification.
     */
    public void modifyText(final ModifyEvent e) {
        // notify the context about the modified text
        this.source.getParent().updateText(this.text.getText());
    }
}

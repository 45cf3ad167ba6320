package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

// The install check box of LoginPanel2: ticking it unfolds the install options (created folded, height 0), unticking folds them again.
class ThumbnailIndentListener extends SelectionAdapter {
    final LoginPanel2 panel;
    private final Composite parent;

    ThumbnailIndentListener(LoginPanel2 panel, Composite parent) {
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (panel.optionsComposite != null) {
            int height = panel.saveCheck.getSelection() ? SWT.DEFAULT : 0;
            ((GridData) panel.optionsComposite.getLayoutData()).heightHint = height;
            ((GridData) panel.optionsLabel.getLayoutData()).heightHint = height;
        }
        // refreshContent also updates the remember-password box, which needs the install box ticked.
        panel.refreshContent();
        parent.layout();
    }
}

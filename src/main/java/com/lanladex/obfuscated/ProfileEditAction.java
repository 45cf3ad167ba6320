/*
 * Handles a selection by opening a settings dialog for a page from the selector; when the dialog
 * is confirmed, the chosen items are stored and the owning checkbox row is refreshed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ProfileEditAction extends SelectionAdapter {
    final CheckBoxRow parentPage;
    private final NotificationProperty selector;
    private final Composite parent;
    
    
    ProfileEditAction(CheckBoxRow page, NotificationProperty selector, Composite parent) {
        parentPage = page;
        this.selector = selector;
        this.parent = parent;
    }
    
    @Override
    public void widgetSelected(SelectionEvent event) {
        InviteFriendToGroupPage page = selector.createPage();
        SettingsDialog wiz = new SettingsDialog(parent.getShell(), page);
        wiz.open();
        wiz.waitForClose();
        // Results are read only after waitForClose returns; a dialog that isn't confirmed leaves
        // the selection and the row unchanged.
        if (wiz.isConfirmed()) {
            selector.setSelectedItems(page.getChosen());
            parentPage.refresh();
        }
    }
}

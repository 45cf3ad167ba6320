/*
 * On a right-button press (button 3) it builds a context menu for the label with one push item,
 * carrying the copy-link text and the owner's copy icon, whose selection CopyTextListener handles.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuListener extends MouseAdapter {
    final SharingStatusWidget owner;
    private final ClickableLabel target;


	ContextMenuListener(SharingStatusWidget owner, ClickableLabel target) {
		super();
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void mouseDown(MouseEvent event) {
        if(event.button == 3) {
            Menu conMenu = new Menu(target.getLabel());
            MenuItem copyItem = new MenuItem(conMenu, SWT.PUSH);
            copyItem.setText(DialogMessages.getCopyLink());
            copyItem.setImage(this.owner.copyIcon.getImage());
            copyItem.addSelectionListener(new CopyTextListener(this));
            // A new menu is built on every right press and replaces the one set before, so its
            // text and icon are read fresh each time.
            target.setMenu(conMenu);
        }

        
    }

   

   
}

/*
 * Mouse listener for the status bar's user control: a press shows the user menu when logged in,
 * and otherwise opens the login dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class UserMenuMouseListener extends MouseAdapter {
        final StatusBar owner;
        
        UserMenuMouseListener(final StatusBar statusBar) {
            super();
            this.owner = statusBar;
        }
        
        @Override
        public void mouseDown(final MouseEvent e) {
            if (ClientSession2.getSearchEngine().isLoggedIn()) {
                final BrowserWindow mainWindow = (BrowserWindow) owner.getMainFacade().getView();
                final PopupMenu menu = new PopupMenu();
                mainWindow.getActionBundler().fillUserMenu(menu.getMenu(), null);
                // Places the popup just below the control by converting the local point (0, height
                // + 1) to display coordinates.
                menu.setLocation(owner.userControl.toDisplay(0, owner.userControl.getSize().y + 1));
                menu.show();
            }
            else {
                try {
                    // A NotLoggedInModelException thrown while opening the dialog is caught and
                    // ignored.
                    FacadeApplication.getInstance().openLoginDialog(owner.userControl.getShell());
                }
                catch (NotLoggedInModelException ex) {}
            }
        }
    }

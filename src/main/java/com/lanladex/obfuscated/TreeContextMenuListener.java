/*
 * Fills a tree's context menu when a menu is requested. It does so at once, or, when
 * PerspectiveComposite.deferMenuFill is set, later on the display thread through a CallbackRunner.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;

class TreeContextMenuListener implements MenuDetectListener {

    final PerspectiveComposite owner;

    private final PerspectiveTree viewer;

    private final Menu contextMenu;

    TreeContextMenuListener(final PerspectiveComposite owner, final PerspectiveTree viewer,
            final Menu contextMenu) {
        this.owner = owner;
        this.viewer = viewer;
        this.contextMenu = contextMenu;
    }

    public void menuDetected(final MenuDetectEvent e) {
        if (PerspectiveComposite.deferMenuFill) {
            this.viewer.getTree().getDisplay().asyncExec(new CallbackRunner(this));
        }
        else {
            populateMenu();
        }
    }

    final void populateMenu() {
        // facadeHolder.dispose runs before any check, so it also happens when the tree is disposed
        // or when zero or several items are selected and the menu is left unfilled.
        this.owner.facadeHolder.dispose(this.contextMenu);

        if (this.viewer.getTree().isDisposed()
                || this.viewer.getTree().getSelection().length != 1) {
            return;
        }

        final Object data = this.viewer.getTree().getSelection()[0].getData();
        // Only a single selected TreeNode gets menu entries; other data leaves the menu unfilled.
        if (data instanceof TreeNode) {
            final Selection selection = new Selection(null, true, (TreeNode) data);
            this.owner.facadeHolder.fillTreeContextMenu(this.contextMenu,
                    new SelectionContext(this, selection, data));
        }
    }
}

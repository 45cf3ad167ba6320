/*
 * Supplies hover overlays for a perspective tree: given a pointer position, it returns the tree
 * node under it paired with its NAME property, or null when no node is hit.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

class TreeHoverInfoProvider extends PropertyPanelBuilder {

    final PerspectiveComposite owner;

    private final PerspectiveTree treeViewer;

    TreeHoverInfoProvider(PerspectiveComposite owner,
            Control control, PerspectiveTree treeViewer) {
        super(control);
        this.owner = owner;
        this.treeViewer = treeViewer;
    }

    @Override
    public Pair createOverlayItem(int eventX, int eventY) {
        // SWT widgets throw once disposed, so this check must come before getItem.
        if (treeViewer.getTree().isDisposed()) {
            return null;
        }

        TreeItem item = treeViewer.getTree().getItem(
                new Point(eventX, eventY));
        if (item != null) {
            // Only a hit on the first column's image counts; a point over the item's text still
            // returns null.
            Rectangle bounds = item.getImageBounds(0);
            if (bounds.contains(eventX, eventY)) {
                TreeNode node = (TreeNode) item.getData();
                if (node != null) {
                    return new Pair(node,
                            EProperty.NAME);
                }
            }
        }
        return null;
    }

}

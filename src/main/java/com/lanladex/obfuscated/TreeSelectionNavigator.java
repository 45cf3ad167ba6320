/*
 * Acts on the first selected tree item, unless the tree is disposed or nothing is selected. A node
 * with no data shows the friends perspective, and a root node shows its own perspective. Any other
 * node navigates to its entry within its perspective.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionNavigator implements Runnable {

    final PerspectiveComposite owner;

    TreeSelectionNavigator(PerspectiveComposite owner) {
        this.owner = owner;
    }

    public void run() {
        // Checked first because SWT throws when a disposed widget is used.
        if(!owner.tree.getTree().isDisposed()) {
            TreeItem[] sel = owner.tree.getTree().getSelection();
            if(sel.length > 0) {
                
                // Only the first item is used when several are selected.
                TreeNode selected = (TreeNode)sel[0].getData();
                if(selected == null) {
                    owner.getFacade().showPerspective(EPerspective.FRIENDS);
                } else if(selected.isRoot()) {
                    owner.getFacade().showPerspective(selected.getPerspective());
                    
                } else {
                    try {
                        // Passes null as the second argument; an ItemEmptyException is caught and
                        // dropped, so nothing further happens.
                        owner.getFacade().navigateTo(
                                selected.getEntry(),
                                null,
                                selected.getPerspective());
                    } catch (ItemEmptyException e) {
                    }
                }
            }
        }
        
    }
    
    
    
}

/*
 * Mouse listener that opens the owning panel's buy dialog on the panel's shell whenever any mouse
 * button is pressed over it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ShellMouseListener extends MouseAdapter {

    final ProPromoPanel owner;
    
    ShellMouseListener(ProPromoPanel owner) {
        this.owner = owner;
    }
    
    /**
     * Shows buy dialog on mouse click.
     * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    @Override
    public void mouseDown(MouseEvent e) {
        owner.showBuyDialog(owner.getShell());
    }
}

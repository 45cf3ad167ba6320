/*
 * Mouse listener for a ProPromoPanel that, only when button 1 is released, sets the search results
 * root's dialog settings active and then refreshes the panel.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseUpListener extends MouseAdapter
{

    final ProPromoPanel panel;

    MouseUpListener(ProPromoPanel owner)
    {
        panel = owner;
    }

    @Override
    public void mouseUp(MouseEvent event)
    {
        if(event.button == 1)
        {
            ClientSession2.getSearchResultsRoot().getDialogSettings().setActive(true);
            panel.refresh();
        }
    }
}

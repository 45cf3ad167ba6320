/*
 * When the watched widget is disposed, disposes the owner's icon and clears the reference, so the
 * image is released once and later getIcon calls return null.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeClearListener implements DisposeListener
{
    final ItemOverlayBase owner;

    DisposeClearListener( ItemOverlayBase overlay )
    {
        owner = overlay;
    }

    public void widgetDisposed( DisposeEvent event )
    {
        if( owner.getIcon() != null )
        {
            owner.getIcon().dispose();
            owner.setIcon( null );
        }
    }
}

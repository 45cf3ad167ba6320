/*
 * When the watched widget is disposed, frees each of the owner's five resources that is set and
 * clears the field.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes of the owner's resources.
 */
class ResourceDisposeListener4 implements DisposeListener
{
    final SettingsPage owner;

    /**
     * The Constructor.
     */
    ResourceDisposeListener4(final SettingsPage owner)
    {
        this.owner = owner;
    }

    public void widgetDisposed(final DisposeEvent e)
    {
        // Each field is checked and nulled after disposal, so a later event skips resources
        // already freed and a missing one is left alone.
        if (this.owner.resource1 != null)
        {
            this.owner.resource1.dispose();
            this.owner.resource1 = null;
        }
        if (this.owner.resource2 != null)
        {
            this.owner.resource2.dispose();
            this.owner.resource2 = null;
        }
        if (this.owner.resource3 != null)
        {
            this.owner.resource3.dispose();
            this.owner.resource3 = null;
        }
        if (this.owner.resource4 != null)
        {
            this.owner.resource4.dispose();
            this.owner.resource4 = null;
        }
        if (this.owner.resource5 != null)
        {
            this.owner.resource5.dispose();
            this.owner.resource5 = null;
        }
    }
}

/*
 * Activates the owner's shell, skipping the call if the shell has already been disposed.
 */
package com.lanladex.obfuscated;

class ShellActivator
    implements Runnable
{

    final ShellWindow owner;

    ShellActivator (ShellWindow window)
    {
        owner = window;
    }

    public void run ()
    {
        if (!owner.getShell().isDisposed ())
        {
            owner.getShell().setActive ();
        }
    }
}

package com.lanladex.obfuscated;

class ShellActivator
    implements Runnable
{

    final ShellWindow owner;

    ShellActivator (ShellWindow shellwindow1)
    {
        owner = shellwindow1;
    }

    /**
     * The shell may already be disposed by the time this runs, so it is activated only if it still
     * exists.
     */
    public void run ()
    {
        if (!owner.getShell().isDisposed ())
        {
            owner.getShell().setActive ();
        }
    }
}

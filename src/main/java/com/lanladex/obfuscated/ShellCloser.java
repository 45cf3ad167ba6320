/*
 * Runnable that closes the focus-lost listener's popup shell, unless that shell is already
 * disposed.
 */
package com.lanladex.obfuscated;

class ShellCloser implements Runnable
{
    final FocusLostListener owner;

    ShellCloser(FocusLostListener focuslostlistener)
    {
        owner = focuslostlistener;
    }

    public void run()
    {
        if (!owner.popup.shell.isDisposed())
        {
            owner.popup.shell.close();
        }
    }
}

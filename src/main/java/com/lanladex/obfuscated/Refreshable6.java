/*
 * A callback with a single refresh call that is also told of remote errors.
 */
package com.lanladex.obfuscated;

public abstract interface Refreshable6 extends RemoteErrorListener
{
    public abstract void refresh();
}

/*
 * Declares one no-argument refresh callback on top of RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface RefreshListener extends RemoteErrorListener
{

    public void refresh();

}

/*
 * Remote error listener that can also be asked to refresh.
 */
package com.lanladex.obfuscated;

public interface Updatable extends RemoteErrorListener {
    public void refresh();
}

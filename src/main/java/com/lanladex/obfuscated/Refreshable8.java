/*
 * A remote error listener that can also be told to refresh.
 */
package com.lanladex.obfuscated;

public interface Refreshable8
        extends RemoteErrorListener {
    public void refresh();
}

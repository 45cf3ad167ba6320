/*
 * Remote error listener that can also be asked to refresh itself.
 */
package com.lanladex.obfuscated;

public interface Refreshable12 extends RemoteErrorListener {
    public void refresh();
}

/*
 * Receives the FileContext whose state changed; FileContext.notifyLoaded passes itself to
 * onChanged.
 */
package com.lanladex.obfuscated;

public interface ContextListener {

    void onChanged(FileContext context);
}

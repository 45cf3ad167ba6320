/*
 * Callback invoked with a sync event, an event object and any number of values.
 */
package com.lanladex.obfuscated;

public interface ArgumentDispatcher {
    public void invoke(SyncEvent ctx, Object event, Object... values) ;
}

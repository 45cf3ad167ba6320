/*
 * Receives an array of Subscription2 items and inherits the remote error callbacks.
 */
package com.lanladex.obfuscated;

public abstract interface EntryHolder
  extends RemoteErrorListener
{
  public abstract void onItems(Subscription2[] items);
}

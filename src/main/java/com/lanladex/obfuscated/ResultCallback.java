/*
 * Receives a Message result through a single onResult call.
 */
package com.lanladex.obfuscated;

public interface ResultCallback
{
    void onResult(final Message result);
}

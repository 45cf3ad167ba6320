/*
 * An element error for the null key; because KeyKey.NULL is passed in, the full key is set and the
 * error counts as not existing.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.KeyKey;

public class NullKeyElementException extends ElementException
{

    public NullKeyElementException()
    {
        super(KeyKey.NULL);
    }

    @Override
    public boolean doesNotExist()
    {
        return true;
    }
}

/*
 * An element error for an invalid transaction context on a full key, adding no behaviour to the
 * base class.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.KeyKey;

public class InvalidTransactionContextException extends ElementException
{

    public InvalidTransactionContextException(KeyKey elem)
    {
        super(elem);
    }
}

/*
 * A veto raised when a quota is exceeded, which carries a localized title as its message and can
 * copy itself without its cause.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.exception.VetoException;
import com.lanladex.obfuscated.LocalizedMessages;

@SuppressWarnings("serial")
public class QuotaExceededException extends VetoException
{

    /**
     * Only the copy uses this constructor, so the copy keeps the original message instead of
     * looking up the text again.
     */
    private QuotaExceededException(String message)
    {
        super(message);
    }

    public QuotaExceededException()
    {
        super(LocalizedMessages.getString("Error.QuotaExceededException.Title"));
    }

    @Override
    public short getType()
    {
        return 0x718;
    }

    @Override
    public Exception createCopyWithoutCause()
    {
        return new QuotaExceededException(getMessage());
    }

}

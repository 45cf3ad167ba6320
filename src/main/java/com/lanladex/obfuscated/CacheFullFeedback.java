/*
 * Supplies the content of the dialog shown when a cache is full. It gives a localized title, a
 * header whose subtitle embeds the exception's cache size formatted as a byte size, the
 * exception's own message as body text and a computer icon. The feedback model is built with no
 * content object and only the OK choice.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;

public class CacheFullFeedback extends AbstractDialog
{
    private CacheFullException exception;

    public CacheFullFeedback(final CacheFullException excetion)
    {
        super(new FeedbackModel(null, DialogMessages.getOk()));
        this.exception = excetion;
    }

    @Override
    public DialogDescription getHeader()
    {
        String title = LocalizedMessages
                .getString("CacheFullFeedbackFacade.Header.Title");
        String message = LocalizedMessages.getString(
                "CacheFullFeedbackFacade.Header.Subtitle", ByteFormat
                        .formatByteSize(this.exception.getCacheSize()));

        return new DialogDescription(title, message);
    }

    @Override
    public String getTitle()
    {
        return LocalizedMessages.getString("CacheFullFeedbackFacade.Title");
    }

    public String getText()
    {
        return this.exception.getMessage();
    }

    public CountedImage getIcon()
    {
        return new ImageLoader3("preferences/computer.png").load();
    }
}

/*
 * Icon control holding a text and a Sprite that serves as its icon source. Both are given at
 * construction or replaced together through setTextAndOwner, and perform does nothing. The
 * no-argument constructor leaves both null, so isComplete stays false and createIconSource returns
 * null until both are supplied.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class NamedDescriptor extends CachedIconControl
{
    private String text;
    private Sprite owner;

    public NamedDescriptor()
    {
        // plain (empty) descriptor w/o temp. text
    }

    public NamedDescriptor(final String text, final Sprite imagehandle)
    {
        this.text = text;
        this.owner = imagehandle;
    }

    @Override
    protected Sprite createIconSource()
    {
        return owner;
    }

    public void setTextAndOwner(final String tempText, final Sprite tempImage)
    {
        this.owner = tempImage;
        this.text = tempText;
    }

    public String getText()
    {
        return this.text;
    }

    public void perform() throws FeedbackException, InterruptedException
    {
        /* none */
    }

    /**
     * @return whether both the text and the icon are set
     */
    public boolean isComplete()
    {
        return this.text != null && this.owner != null;
    }
}

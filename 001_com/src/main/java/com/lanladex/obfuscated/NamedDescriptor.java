package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class NamedDescriptor extends CachedIconControl
{
    private String text;
    private Icon owner;

    public NamedDescriptor()
    {
        // plain (empty) descriptor w/o temp. text
    }

    public NamedDescriptor(final String text, final Icon imagehandle)
    {
        this.text = text;
        this.owner = imagehandle;
    }

    /**
     * The icon source is whatever owner was last set, so it may be null for a descriptor built
     * with the no-argument constructor.
     */
    @Override
    protected Icon createIconSource()
    {
        return owner;
    }

    /**
     * Both fields are replaced together; isComplete only reports true once both are non-null.
     */
    public void setTextAndOwner(final String tempText, final Icon tempImage)
    {
        this.owner = tempImage;
        this.text = tempText;
    }

    public String getText()
    {
        return this.text;
    }

    public void checkState() throws FeedbackException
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

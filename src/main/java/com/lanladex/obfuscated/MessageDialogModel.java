/*
 * Holds the state of a text-input dialog: title, message, default text, result and a hidden flag,
 * with the OK-style name and the Cancel label handed to FeedbackModel. getResult signals a missing
 * result with TaskAbortedException, which sneakyThrow raises without a throws declaration.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

/**
 * Model of a dialog that asks the user for a text value.
 */
public class MessageDialogModel extends AbstractDialog
{
    private String title, message, defaultText, result;
    private boolean resultSet, hidden;

    public MessageDialogModel(String title, String message)
    {
        // The two-argument form chains through a null default text, which becomes "", and then the
        // OK label.
        this(title, message, null);
    }
    
    public MessageDialogModel(String title, String message, String defaultText)
    {
        this(title, message, defaultText, DialogMessages.getOk());
    }
    
    public MessageDialogModel(String title, String message, String defaultText, String name)
    {
        super(new FeedbackModel(name, DialogMessages.getCancel()));
        this.title = title;
        this.message = message;
        // Replacing null with "" means getDefaultText never returns null.
        this.defaultText = defaultText == null ? "" : defaultText;
    }

    public String format(String newText) 
    {
        return null;
    }
    
    public String getDefaultText()
    {
        return defaultText;
    }
    
    @Override
    public DialogDescription getHeader()
    {
        return null;
    }
    
    @Override
    public String getTitle()
    {
        return title;
    }

    public void setResult(String s, boolean success) throws TaskAbortedException
    {
        this.result = s;
        // getResult checks only result, not resultSet, so a non-null text set with success false
        // is still returned.
        this.resultSet = success;
    }
    
    public String getResult() 
    {
        // An unset or null result reaches callers as a TaskAbortedException, even though no throws
        // clause declares it.
        if (result == null)
        {
            // sneakyThrow always throws, so this outer throw exists only so the method needs no
            // return value here.
            throw MessageDialogModel.<RuntimeException>sneakyThrow(new TaskAbortedException());
        } 
        
        return result;
    }

    public String getMessage()
    {
        return message;
    }

    public String getIcon()
    {
        return null;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }
    
    public boolean isHidden()
    {
        return hidden;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked and generics are erased, so with T inferred as RuntimeException
        // the checked exception passes through unchanged at runtime.
        throw (T) thrown;
    }

}

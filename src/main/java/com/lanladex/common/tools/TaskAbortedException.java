/*
 * FeedbackException for an aborted task. The no-argument and cause-taking constructors use the
 * localized operation-aborted text, while the String constructor uses the given message instead.
 */
package com.lanladex.common.tools;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.obfuscated.LocalizedMessages;

public class TaskAbortedException extends FeedbackException
{
    public TaskAbortedException()
    {
        super(LocalizedMessages.getString("Error.TaskAbortException.OperationAborted"));
    }

    public TaskAbortedException(Throwable cause)
    {
        super(LocalizedMessages.getString("Error.TaskAbortException.OperationAborted"), cause);
    }

    public TaskAbortedException(String message)
    {
        super(message);
    }
}

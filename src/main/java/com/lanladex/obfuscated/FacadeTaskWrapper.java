/*
 * Message dialog model that, after the parent stores the result, opens that result as a URL
 * through the main facade's context.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;

class FacadeTaskWrapper extends  MessageDialogModel
{

    FacadeTaskWrapper(FileGotoUrlAction gotourlaction, String s, String s1, String s2)
    {
        super(s, s1, s2);
        owner = gotourlaction;
    }

    public void setResult(String s, boolean flag)
        throws TaskAbortedException
    {
        super.setResult(s, flag);
        // An aborted task passes through unchanged. Any other FeedbackException is first shown to
        // the user as an error and then turned into TaskAbortedException, so callers see a single
        // abort signal.
        try
        {
            owner.getMainFacade().getContext().gotoUrl(s);
        }
        catch(TaskAbortedException e)
        {
            throw e;
        }
        catch(FeedbackException feedbackexception)
        {
            owner.getNotifier().showError(feedbackexception);
            throw new TaskAbortedException();
        }
    }

    final FileGotoUrlAction owner;
}

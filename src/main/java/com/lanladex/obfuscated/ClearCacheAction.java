/*
 * Menu action that asks the user to confirm clearing the transport client's cache and clears it
 * only on confirmation. The prompt shows the currently occupied size. I/O and closed-database
 * failures are reported as feedback instead of propagating.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.IOException;

import quickbase.exception.DatabaseClosedDatabaseException;

public class ClearCacheAction extends MenuAction 
{

	@Override
	public MenuAction initFacade(MainWindow container, ActionContext context)
	{
		return super.initWithName(container, LocalizedMessages.getString("CloudBox.ClearCache.Action"), context);
	}
	
	@Override
	protected void performAction(Selection files, int stateMask) 
	{
		Client client = AppContext.getSettings().getTransport();
		
		
		
		try 
		{
			// The occupation is read and formatted before the dialog opens, so a failure while
			// reading it lands in the catch blocks and nothing is cleared.
			if (FacadeApplication.getMainWindow().confirm(getShell(), LocalizedMessages.getString("CloudBox.ClearCache.Title"), 
			        LocalizedMessages.getString("CloudBox.ClearCache.Message", ByteFormat.formatByteSize(client.getFreeSpaceInfo().getOccupation()))))
			    client.clearCache();
		} 
		catch (IOException e) 
		{
			reportFeedback(new FeedbackException(e));
		}
		catch(DatabaseClosedDatabaseException e)
        {
			reportFeedback(new FeedbackException(e));
        }
	}

}

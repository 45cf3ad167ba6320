/*
 * Builds a menu action that opens a sync dialog and, when the user confirms it, uploads the chosen
 * local path into a new child folder under the account's source. A confirmed upload is followed by
 * an invalidate call on the sync home context. Name and transaction failures are rethrown as
 * FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.File;

public class FileSynchronizationAction
	extends MenuAction
{

	public FileSynchronizationAction()
	{
	}

	@Override
	public MenuAction initFacade(MainWindow nz, ActionContext f)
	{
		return super.initWithName(nz, LocalizedMessages.getString("FileAddSynchronizationAction.name"), f);
	}

	@Override
	protected void performAction(Selection selection2, int i)
		throws FeedbackException, NotLoggedInModelException
	{
		SyncFolderModel model = new SyncFolderModel(getMainFacade());
		// The source must be set before the dialog opens, because the upload is later created
		// under model.getSource().
		model.setSource(ElementFacade.getAccountSettings());
		// Nothing is synchronized unless the user confirms the dialog.
		if(FacadeApplication.getMainWindow().confirmSync(getShell(), model))
		{
			try
			{
				// Both calls sit inside the try, so a failure in either one is wrapped by the
				// catches below.
				model.getSource().createChild(model.getTargetFolder(), 0L, 0L, null).createUpload(new File(model.getSelectedPath()), (byte)2);
				try
				{
					// The refresh is best effort; being logged out at this point does not fail the
					// completed sync.
					getMainFacade().getContext().invalidate(new SyncHomeContext());
				}
				catch(NotLoggedInModelException ignored) { }
				return;
			}
			catch(InvalidFileNameException ifne)
			{
				throw new FeedbackException(ifne);
			}
			catch(TransactionExecutionException tee)
			{
				throw new FeedbackException(tee);
			}
		} else
		{
			return;
		}
	}

	@Override
	protected boolean checkEnabled()
	{
		// Enabling depends only on account content; the selection passed to performAction is not
		// checked.
		return ElementFacade.getAccountSettings().hasContent();
	}

	@Override
	public Sprite getIcon()
	{
		return new ImageLoader3("misc/pro3.png");
	}
}

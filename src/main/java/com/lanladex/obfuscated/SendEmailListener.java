/*
 * On selection, shows a status dialog while the pane's model shares with the recipient using the
 * to, subject and message texts. It then reports the recipient count in the main window and closes
 * the pane's shell.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class SendEmailListener extends SelectionAdapter
{

	final ShareDialog2 pane;

	private final Composite parent;

	SendEmailListener(final ShareDialog2 pane, final Composite parent)
	{
		super();
		this.pane = pane;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(final SelectionEvent e)
	{
		try
		{
			final StatusDialog dialog = WidgetFactory.createStatusDialog(parent.getShell(),
					new ImageLoader3("statusbar/lock.png"), LocalizedMessages.getString("SendEmailPane.sharing"));
			try
			{
				((ShareDialogFacade) pane.getModel()).shareWith(dialog.getShell(), pane.getRecipient(),
						pane.toText.getText(), pane.subjectText.getText(), pane.messageText.getText());
				FacadeApplication.getMainWindow().showMessage(LocalizedMessages.getString("SendEmailPane.Email"),
						LocalizedMessages.getString("SendEmailPane.Email.Msg", Integer.valueOf(
								((ShareDialogFacade) pane.getModel()).getRecipientCount())));

			}
			finally
			{
				// Closed whether sharing succeeded or threw, before any exception reaches the
				// handlers below.
				dialog.close();
			}
			// Reached only after success, so a failed or aborted share leaves the pane open.
			parent.getShell().close();
		}
		catch (final InterruptedException e1)
		{
			// The interrupt flag is restored; an aborted task is ignored, and a FeedbackException
			// is shown in a dialog.
			Thread.currentThread().interrupt();
		}
		catch (final TaskAbortedException e1)
		{
		}
		catch (final FeedbackException e1)
		{
			new FeedbackDialog(parent.getShell(), e1).open();
		}
	}
}

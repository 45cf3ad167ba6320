/*
 * Builds a menu holding two mail actions addressed to the owner of the first selected element,
 * with subject and body looked up by the configured type and flag. configure must run before
 * loadItems because the message keys depend on the fields it sets. Any caught failure yields an
 * empty menu.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

public class AdminEmailNotifier extends AbstractItemContainer
{
	private boolean	emailFlag;
	private int		type;


	public AbstractItemContainer configure(MainWindow model, ActionContext ctx, boolean emailFlag, int type)
	{
		super.initWithName(model,
						   LocalizedMessages.getString("AdminEmail.name." + type + "." + (emailFlag ? "e" : "g")),
						   ctx);
		this.emailFlag = emailFlag;
		this.type = type;
		return this;
	}


	@Override
	protected MainWindow getMainFacade()
	{
		return (super.getMainFacade());
	}


	@Override
	public MenuAction[] loadItems()
	{
		try
		{
			// getEmailAddress throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			MenuAction[] ret = new MenuAction[2];
			Selection sel = getSelection();
			AbstractElementItem owner = sel.getElements()[0].getContainer();
			owner.waitUntilReady(0);
			String address = AppContext.getIdentity().getEmailAddress(owner.getBackingNode());
			String subject = LocalizedMessages.getString("AdminEmail.subject." + type + "." + (emailFlag ? "e" : "g"));
			String body = LocalizedMessages.getString("AdminEmail.body." + type + "." + (emailFlag ? "e" : "g"));
			// The second body uses the opposite flag suffix: for type 2 with the flag set, the
			// keys are AdminEmail.body.2.e and then AdminEmail.body.2.g, joined by four newlines.
			String body2 = LocalizedMessages.getString("AdminEmail.body." + type + "." + (emailFlag ? "g" : "e"));
			body += "\n\n\n\n" + body2;
			body = personalizeBody(body, owner, sel);
			// two mail actions that differ only in the last flag
			ret[0] = (new MailtoAction().configure(getMainFacade(), getActionContext(), address, subject, body, false));
			ret[1] = (new MailtoAction().configure(getMainFacade(), getActionContext(), address, subject, body, true));
			return ret;
		}
		catch (ItemEmptyException e)
		{
			return new MenuAction[] {};
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt status so callers further up still see it.
			Thread.currentThread().interrupt();
			return new MenuAction[] {};
		}
		catch (IOException e)
		{
			return new MenuAction[] {};
		}
	}


	private String personalizeBody(String text, AbstractElementItem owner, Selection sel)
	{
		text = text.replace("#USER#", owner.getDisplayName());
		// With an empty selection only #USER# is replaced, and #FILES# and #FOLDER# stay in the
		// text.
		if (sel.isEmpty())
			return (text);
		String list = null;
		// Builds a quoted, comma-separated list: files a and b give "a", "b".
		for (ViewFileItem f : sel.getItems())
		{
			if (list == null)
				list = "\"" + f.getName() + "\"";
			else
				list += ", \"" + f.getName() + "\"";
		}
		text = text.replace("#FILES#", list);
		ContextItem v = sel.getFocusElement().getHandler();
		// Walks up the handler chain from the focused element and uses the first share root found;
		// if there is none, #FOLDER# is left in place.
		while (v != null && v instanceof ShareableItem)
		{
			if (((ShareableItem) v).isShareRoot())
			{
				text = text.replace("#FOLDER#", "\"" + v.getNameOrDefault() + "\"");
				break;
			}
			v = v.getHandler();
		}
		return (text);
	}



	@Override
	protected boolean checkEnabled()
	{
		Selection sel = getSelection();
		return !sel.isEmpty();
	}
}

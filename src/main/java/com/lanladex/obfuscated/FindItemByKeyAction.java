/*
 * Asks for an item key as text, resolves it to a node, and opens that node in the main window.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;

public class FindItemByKeyAction extends MenuAction
{
	@Override
	public MenuAction initFacade(MainWindow facade, ActionContext context) {
		return super.initWithName(facade, "Find item by key", context);
	}

	@Override
	protected void performAction(Selection selection, int modifierMask) throws FeedbackException
	{
		String key = FacadeApplication.getMainWindow().askText(getShell(), "Item key", "", "[41,2,11]");
		ElementKey eKey = ElementKey.createFromString(key);

		ElementKey remoteUserKey = null;
		// A group key acts as its own user key; any other key is looked up under the user of the
		// selection's focus element.
		if (eKey.isOfTypes(ElementTypeCodes.GROUP_E)) {
			remoteUserKey = eKey;
		} else {
			remoteUserKey = selection.getFocusElement().getUser();
		}
		ElementHolder holder = ElementFacade.getInstance().getNodeByKeys(remoteUserKey, eKey);
		if (holder.getException()!=null) holder.getException().printStackTrace();
		// Only AbstractItem results are opened: a ContextItem directly, any other inside its
		// handler. Anything else becomes a FeedbackException carrying the holder's text.
		if (holder instanceof AbstractItem) {
			if (holder instanceof ContextItem) {
				getMainFacade().getContext().openItem((ContextItem)holder);
			} else {
				getMainFacade().getContext().open((ContextItem)holder.getHandler(), (AbstractItem)holder);
			}
			return;
		}
		throw new FeedbackException(holder.toString());

	}


}

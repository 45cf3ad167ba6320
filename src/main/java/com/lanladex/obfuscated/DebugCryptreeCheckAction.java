/*
 * A debug menu action that checks keys and reports the outcome in a message dialog. With no
 * focused element, it checks the session share group's owner against the group's entry store,
 * cipher key and context. Otherwise it casts the focus to ContextItem and loads that item's keys.
 * A NotLoggedInException, ElementException or CryptreeException replaces the success text with the
 * exception's message, so each of these cases still reaches the same dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.model.ItemEmptyException;

public class DebugCryptreeCheckAction extends MenuAction {

	@Override
	public String getName() {
		return LocalizedMessages.getString("DebugCheckCryptreeAction.0");
	}
	
	@Override
	protected void performAction(Selection selectedElements2, int controlKeys) throws ItemEmptyException {
		String message;
		try {
			// getShareGroup throws NotLoggedInException undeclared; this lets it be caught
			if (false) {
				throw (NotLoggedInException) null;
			}
			AbstractItem focus=selectedElements2.getFocusElement();
			if (focus==null) {
				FolderElement cs=AppContext.getSession().getShareGroup();
				cs.getOwner().ensureUsersNotPublic(cs.getEntryStore(), cs.getCipherKey(), cs.getContext());
			} else {
				ContextItem ddm=(ContextItem) focus;
				ddm.ensureKeysLoaded();			
			}
			
			message=LocalizedMessages.getString("DebugCheckCryptreeAction.1");
		} catch (NotLoggedInException e) {
			message=e.getMessage();
		} catch (ElementException e) {
			e.printStackTrace();
			message=e.getMessage();
		} catch (CryptreeException e) {
			e.printStackTrace();
			message=e.getMessage();
		}
		// The dialog title comes from key .2; the body is either the key .1 success text or the
		// message of the caught exception.
		getNotifier().showMessage(getShell(), LocalizedMessages.getString("DebugCheckCryptreeAction.2"), message);

	}

}

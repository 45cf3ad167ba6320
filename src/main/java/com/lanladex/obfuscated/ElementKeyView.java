/*
 * A scoped item context that registers itself as a listener on the session's share-state watcher,
 * if a login session exists when it is built, and removes that listener in dispose. Handles are
 * built from its scope, title, root item key and perspective. Element change notifications are
 * received but ignored.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

public class ElementKeyView extends ScopedItemContext implements ElementListener {

	private ElementWatcher loginSession;

	public ElementKeyView(final GroupItem root, EScope scope,
			EPerspective perspective) {
		super(root, scope, perspective);
		try {
			// getShareState throws NotLoggedInException without declaring it; this keeps the catch
			// valid
			if (false) {
				throw (NotLoggedInException) null;
			}
			// When no one is logged in, loginSession stays null, and dispose checks for that
			// before removing the listener.
			this.loginSession = AppContext.getIdentity().getSessionManager().getShareState();
			loginSession.addListener(this);
		} catch (NotLoggedInException e) {
			// not logged in: nothing to watch
		}
	}

	@Override
	protected void dispose() {
		if(loginSession != null) {
			loginSession.removeListener(this);
		}
		super.dispose();
	}

	@Override
	public ScopedNode createHandle() {
		return new ScopedNode(getScope(), getTitle(), getRootItem().getKey(), getPerspective());
	}

	public void detach() {
		if(getListener() != null) {
			setListener(null);
		}
	}

	@Override
	public void onElementChanged(ElementKey key, ChangeEvent log) {
	}
}

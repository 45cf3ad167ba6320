package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.facade.ESort;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * 
 * Represents a container in the "Friends" perspective.
 * 
 */
public class FriendsContext extends FileContext implements ElementListener, MetaEventListener {

	/** listener to the existence of a user's list of friends */
	private ElementWatcher friendsListProvider;

	private FriendsHomeContainer friendsModel;

	/**
	 * @throws NotLoggedInModelException
	 *             no user is logged in.
	 */
	public FriendsContext() throws NotLoggedInModelException {
		super(EPerspective.FRIENDS.getName());
		try {
			// throws when no user is logged in (getShareState throws NotLoggedInException without
			// declaring it; this keeps the catch valid)
			if (false) {
				throw (NotLoggedInException) null;
			}
			friendsListProvider = AppContext.getIdentity().getSessionManager().getShareState();
			friendsListProvider.addListener(this);

			// initialize delegate
			RootFolder rootFolder = ElementFacade.getRootFolder();
			rootFolder.getListeners().addWeak(this);

			this.friendsModel = new FriendsHomeContainer(rootFolder);
		} catch (NotLoggedInException exc) {
			throw new NotLoggedInModelException(exc);
		}
	}

	public void onElementChanged(ElementKey elementKey, ChangeEvent changeEvent) {
		// do nothing, since this is not an element (but a container)
	}

	/**
	 * The event type and data are ignored. Every event triggers a full refresh, but only while a
	 * listener is attached.
	 */
	public void onEvent(ElementHolder elementHolder, final EEventType type, Object additionalData) {
		// refresh everything 
		if (this.getListener() != null) {
			this.getListener().onChanged(this);
		}
	}

	@Override
	public FriendsPerspectiveView createHandle() {
		return new FriendsPerspectiveView(EPerspective.FRIENDS.getName());
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	protected void dispose() {
		// stop listening
		this.friendsListProvider.removeListener(this);
		// The friends-list listener is removed before the superclass disposes.
		super.dispose();
	}

	@Override
	public String getUrl() {
		return InstallConfig.buildUrl(this.getScope(), null, (byte) 0);
	}

	@Override
	public FriendsHomeContainer getDelegate() {
		return this.friendsModel;
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.FRIENDS;
	}

	@Override
	public EScope getScope() {
		return EScope.FRIENDS_HOME;
	}

	@Override
	public ESort getSortOrder() {
		return ESort.NAME;
	}

	/**
	 * Indicates to this delegate that it should update its contents in the view.
	 */
	public void refreshView() {
		if (this.getListener() != null) {
			this.getListener().onChanged(this);
		}
	}
}

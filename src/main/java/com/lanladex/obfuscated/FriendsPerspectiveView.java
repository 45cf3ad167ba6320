package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

public class FriendsPerspectiveView extends NamedNode {

	public FriendsPerspectiveView(String name) {
		super(name);
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.FRIENDS;
	}

	/**
	 * Returns null when no user is logged in.
	 */
	@Override
	public FriendsContext createNode() {
		try {
			return new FriendsContext();
		}
		catch (NotLoggedInModelException e) {
			return null;
		}
	}
}

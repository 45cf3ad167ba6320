package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

public class SyncPerspective extends NamedNode {

	public SyncPerspective(String name) {
		super(name);
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.SYNC;
	}

	/**
	 * Returns null when no user is logged in.
	 */
	@Override
	public SyncHomeContext createNode() {
		try {
			return new SyncHomeContext();
		}
		catch (NotLoggedInModelException e) {
			return null;
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

public class BackupsPerspectiveItem extends NamedNode {

	public BackupsPerspectiveItem(String name) {
		super(name);
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.BACKUPS;
	}

	/**
	 * Returns null when no user is logged in.
	 */
	@Override
	public BackupsContext createNode() {
		try {
			return new BackupsContext();
		}
		catch (NotLoggedInModelException e) {
			return null;
		}
	}
}

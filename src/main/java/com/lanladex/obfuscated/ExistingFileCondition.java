package com.lanladex.obfuscated;

import java.io.File;

/**
 * Restricts the cases where a file is "existing" (thus making us require the user to enter a different name)
 */
class ExistingFileCondition extends FeedbackModel {
	ExistingFileCondition(final SynchronizeFolderFacade owner) {
		this.owner = owner;
	}

	
	final SynchronizeFolderFacade owner;
	
	@Override
	public boolean isEnabled() {
		// Enabled only when a local folder is set and not yet registered, and, when nesting, the
		// local name is usable.
		if (!TextUtil.isEmpty(owner.localFolder) && !owner.facade.isReparsePoint(new File(owner.localFolder))
				&& (!owner.nestInFolder || owner.isLocalNameUsable())) {
			return true;
		} else return false;
	}
}

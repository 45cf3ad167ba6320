package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

/**
 * Conflict resolver of the backup uploads: they never meet a name clash that needs a rename
 * decision, so being asked for one is an error.
 */
public class UnsupportedDecisionFinder extends DefaultConflictResolver {

	@Override
	public EDecision decideRename(FileName name) {
		throw new ApplicationRuntimeException();
	}

	@Override
	public EDecision decideNameConflict(FileName source, FileName target) {
		throw new ApplicationRuntimeException();
	}
}

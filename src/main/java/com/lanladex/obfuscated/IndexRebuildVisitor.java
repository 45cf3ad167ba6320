package com.lanladex.obfuscated;

import gnu.trove.TIntProcedure;

import quickbase.exception.BasicFileOperationDatabaseException;

/**
 * Copies each key's position from an index file into a position index. A failure is kept in the
 * first slot of the given array and stops the visit.
 */
class IndexRebuildVisitor implements TIntProcedure {

	private final PositionIndex target;
	private final IndexFileReader source;
	private final BasicFileOperationDatabaseException[] failure;

	IndexRebuildVisitor(PositionIndex target, IndexFileReader source, BasicFileOperationDatabaseException[] failure) {
		this.target = target;
		this.source = source;
		this.failure = failure;
	}

	public boolean execute(int key) {
		try {
			target.setPosition(key, source.getPosition(key));
			return true;
		} catch (BasicFileOperationDatabaseException e) {
			failure[0] = e;
			return false;
		}
	}
}

package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

/**
 * Settles name clashes of an insert, copy or move without asking anybody: a clash of names is
 * resolved by renaming, an existing file of the same type is replaced unless it is the same file
 * or has the same size and time. Subclasses change the decisions and watch each replaced file.
 */
public class DefaultConflictResolver {

	private volatile boolean cancelled;

	private final ConflictResolver root = new RootResolver();

	public DefaultConflictResolver() {
	}

	/**
	 * The resolver the transactions ask for each clash.
	 */
	public ConflictResolver getRoot() {
		return root;
	}

	/**
	 * Turns a local file name into a valid name, replacing the characters a name may not hold.
	 */
	public FileName parseName(String name) {
		return FileName.sanitize(name);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Stops the operation: the items not yet handled are left out.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Called with an existing file before its content is replaced; throwing aborts the replace.
	 */
	public void onComplete(FileElement file) throws TransactionExecutionException {
	}

	/**
	 * An item is added where one of the same name exists.
	 */
	public EDecision decideRename(FileName name) {
		return EDecision.RENAME;
	}

	/**
	 * An item named source is to take the name target, which is in use.
	 */
	public EDecision decideNameConflict(FileName source, FileName target) {
		return EDecision.RENAME;
	}

	private class RootResolver implements ConflictResolver {

		public EDecision decide(FileName source, FileName target) {
			return decideNameConflict(source, target);
		}

		public EDecision decide(FileName name) {
			return decideRename(name);
		}

		/**
		 * The same element is renamed; a type-18 element with equal size and time is skipped.
		 * Otherwise an element of the same type is replaced when allowed, and renamed when not.
		 */
		public EDecision decide(FileName name, ElementKey localKey, long localSize, long localTime,
				ElementKey remoteKey, long remoteSize, long remoteTime, boolean canReplace) {
			if (localKey.equals(remoteKey)) {
				return EDecision.RENAME;
			}
			if (localKey.getElementType() == 18 && localKey.getElementType() == remoteKey.getElementType()
					&& localSize == remoteSize && localTime == remoteTime) {
				return EDecision.SKIP;
			}
			if (localKey.getElementType() == remoteKey.getElementType() && canReplace) {
				return EDecision.REPLACE;
			}
			return EDecision.RENAME;
		}

		public boolean allowsRename() {
			return true;
		}
	}
}

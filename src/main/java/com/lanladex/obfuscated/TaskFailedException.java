package com.lanladex.obfuscated;

/**
 * A path could not be resolved below a folder; keeps the folder the lookup reached.
 */
public class TaskFailedException extends NoMatchFoundException {

	private final NoMatchFoundException noMatch;

	private final ContextItem item;

	public TaskFailedException(NoMatchFoundException cause, ContextItem item) {
		super(cause, cause.getNode().getName(), cause.getNode());
		this.noMatch = cause;
		this.item = item;
	}

	/**
	 * The name could not be resolved to a folder under the item.
	 */
	public TaskFailedException(FileName name, ContextItem item) {
		super(name);
		this.noMatch = null;
		this.item = item;
	}

	/**
	 * Returns the last folder reached before the lookup failed.
	 */
	public ContextItem getItem() {
		return item;
	}

	/**
	 * A wrapped lookup failure answers for itself, since wrapping does not carry its state over.
	 */
	@Override
	public boolean isUndecryptable() {
		return noMatch != null ? noMatch.isUndecryptable() : super.isUndecryptable();
	}

	@Override
	public ElementStore getOwner() {
		return noMatch != null ? noMatch.getOwner() : super.getOwner();
	}

	@Override
	public boolean hasMatches() {
		return noMatch != null ? noMatch.hasMatches() : super.hasMatches();
	}
}

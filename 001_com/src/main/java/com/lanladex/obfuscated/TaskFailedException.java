package com.lanladex.obfuscated;

import com.lanladex.service.model.ModelException;

/**
 * A path could not be resolved below a folder; keeps the folder the lookup reached.
 */
public class TaskFailedException extends ModelException {

	private final NoMatchFoundException noMatch;

	private final ContextItem item;

	public TaskFailedException(NoMatchFoundException cause, ContextItem item) {
		super(cause, cause.getMessage());
		this.noMatch = cause;
		this.item = item;
	}

	/**
	 * The name could not be resolved to a folder under the item.
	 */
	public TaskFailedException(FileName name, ContextItem item) {
		this(new NoMatchFoundException(name), item);
	}

	/**
	 * Returns the last folder reached before the lookup failed.
	 */
	public ContextItem getItem() {
		return item;
	}

	public boolean isUndecryptable() {
		return noMatch.isUndecryptable();
	}

	public ElementStore getOwner() {
		return noMatch.getOwner();
	}
}

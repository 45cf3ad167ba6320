/*
 * Feedback exception for a full cache. Its message is localized text with an external link tag for
 * "increase" inserted, and it keeps the occupied and total sizes it was given.
 */
package com.lanladex.common.exception;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.obfuscated.LocalizedMessages;

public class CacheFullException extends FeedbackException {
	private long occupation, size;

	public CacheFullException(long occupation, long size) {
		super(LocalizedMessages.markExternalLinks(
			LocalizedMessages.getString("CacheFullException.Text",
			LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "increase"))));
		this.occupation = occupation;
		this.size = size;
	}

	/**
	 * Returns the size argument, not the occupation.
	 */
	public long getCacheSize() {
		return size;
	}

}

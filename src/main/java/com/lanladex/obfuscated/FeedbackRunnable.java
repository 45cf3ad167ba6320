/*
 * A run step that may throw a checked FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public interface FeedbackRunnable
{
	public abstract void run() throws FeedbackException;
}

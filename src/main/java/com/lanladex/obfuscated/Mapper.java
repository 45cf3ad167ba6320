package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Callbacks of a file mapping: when a file is attached, when the mapping is reset, and how often
 * a failed step is retried.
 */
public interface Mapper {

	void onAttach(ContextItem file) throws FeedbackException;

	void onReset();

	int getRetryCount();
}

package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Receives the outcome of an operation: null when it succeeded, otherwise the feedback to show.
 */
public interface Account {

    void reportResult(FeedbackException e);
}

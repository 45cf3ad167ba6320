/*
 * Feedback exception for a fragmented job that failed while offline; its message is looked up by
 * key from the localized messages when it is constructed.
 */
package com.lanladex.domain.content.remote.jobs;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.rmi.exception.LocalConnectionException;

public class FragmentedJob$OfflineFeedBackException extends FeedbackException {

    public FragmentedJob$OfflineFeedBackException() {
        super(LocalizedMessages.getString("Error.FragmentedJob.OfflineFailed"));
    }

    /**
     * Builds a new connection exception on every call.
     */
    @Override
    public LocalConnectionException getConnectionProblem() {
        return new LocalConnectionException("");
    }
}

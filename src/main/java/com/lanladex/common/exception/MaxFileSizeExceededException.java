/*
 * Non-reportable feedback built from localized text filled with the file name and the value 14.
 */
package com.lanladex.common.exception;

import com.lanladex.obfuscated.LocalizedMessages;

public class MaxFileSizeExceededException extends FeedbackException {

    public MaxFileSizeExceededException(String file) {
        super(LocalizedMessages.getString("AddFileTransaction.ExceededMaxFileSize", file, 14), false);
    }

}

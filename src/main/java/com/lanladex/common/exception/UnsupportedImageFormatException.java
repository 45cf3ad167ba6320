/*
 * Image-read exception whose texts fall back to fixed wording when there is no cause.
 */
package com.lanladex.common.exception;

import com.lanladex.obfuscated.LocalizedMessages;

/**
* The image was not in a format that we could handle
*/
public class UnsupportedImageFormatException extends CannotReadImageException {
    public UnsupportedImageFormatException() {
    }

    public UnsupportedImageFormatException(Throwable cause) {
        super(cause);
    }

    /**
     * With a cause, the inherited message is used, which Throwable(cause) sets to the cause's
     * toString; without one, fixed English text is returned.
     */
    @Override
    public String getMessage() {
        if (getCause() != null) {
            return super.getMessage();
        } else {
            return "The image format is not supported";
        }
    }

    /**
     * Without a cause, returns localized text from the message key instead of delegating.
     */
    @Override
    public String getLocalizedMessage() {
        if (getCause() != null) {
            return super.getLocalizedMessage();
        } else {
            return LocalizedMessages.getString("UnsupportedImageFormatException.message");
        }
    }

}

/*
 * Checked exception that can optionally wrap the IOException that caused it.
 */
package com.lanladex.domain.content.remote.upload.production;

import java.io.IOException;

public class CannotProduceMoreException extends Exception {

    public CannotProduceMoreException() {
        super();
    }

    public CannotProduceMoreException(IOException e) {
        super(e);
    }
}

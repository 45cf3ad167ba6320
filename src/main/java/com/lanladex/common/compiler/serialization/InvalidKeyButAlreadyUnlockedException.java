/*
 * Checked exception that carries no message or cause; its no-argument constructor logs an info
 * message each time one is created.
 */
package com.lanladex.common.compiler.serialization;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvalidKeyButAlreadyUnlockedException extends Exception {
    private static final Logger log = LoggerFactory.getLogger(InvalidKeyButAlreadyUnlockedException.class);
    public InvalidKeyButAlreadyUnlockedException() {
        log.info("Already Unlocked");
    }

}

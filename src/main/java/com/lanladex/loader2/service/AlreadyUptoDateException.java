package com.lanladex.loader2.service;

/**
 * Thrown by an update check when the running version is already the newest one.
 */
public class AlreadyUptoDateException extends Exception {

    public AlreadyUptoDateException() {
        super();
    }
}

package com.lanladex.obfuscated;

/**
 * Callback for quota information, with remote errors inherited.
 */
public interface ListenerCallback extends RemoteErrorListener {
    /**
     * Handles the received quota information
     *
     * @param quotaInfo the received quota information
     */
    public void handleEvent(QuotaInfo quotaInfo);
}

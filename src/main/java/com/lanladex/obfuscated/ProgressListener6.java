package com.lanladex.obfuscated;

/**
 * Waits for a requested load: told the resulting count when it arrives, or told to update when
 * the request could not be served.
 */
public interface ProgressListener6 {
    void onStep(int count);

    void onUpdate();
}

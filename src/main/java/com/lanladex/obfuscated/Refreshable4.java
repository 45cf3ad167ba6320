package com.lanladex.obfuscated;

/**
 * Loads the elements a transaction job knows of before it runs.
 */
public interface Refreshable4 {
    void load();
}

/*
 * View lifecycle contract extended with release and closeWindow operations.
 */
package com.lanladex.obfuscated;

public interface Lifecycle2 extends ViewLifecycle {
    void release();

    void closeWindow();
}

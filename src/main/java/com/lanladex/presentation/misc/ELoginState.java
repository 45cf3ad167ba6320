/*
 * Three login phases, declared in order: starting, ready, shutdown.
 */
package com.lanladex.presentation.misc;

public enum ELoginState {
    STARTING,
    READY,
    SHUTDOWN
}

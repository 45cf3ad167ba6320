/*
 * Plain three-value enum with no fields or methods of its own.
 */
package com.lanladex.obfuscated;

public enum TargetLockMode {
    TARGET,
    LOCK,
    NONE
}

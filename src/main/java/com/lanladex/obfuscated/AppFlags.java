/*
 * Holds process-wide mutable switches and a few constants; isEnabled reports the inverse of
 * disabled.
 */
package com.lanladex.obfuscated;

public class AppFlags {
    public static boolean disabled = false;
    public static boolean verbose = false;
    public static int maxRetries = 5;
    public static final boolean debugFlag = Boolean.FALSE.booleanValue();

    public static boolean hasTestFlag() {
        return System.getProperty("lanladex.testflag") != null;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * This is computed once, when the class is initialized, so setting the lanladex.testflag
     * system property later does not change it.
     */
    public static final boolean TEST_MODE = hasTestFlag();
    public static boolean strictMode = false;

    public static boolean isEnabled() {
        return !disabled;
    }
}

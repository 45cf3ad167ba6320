/*
 * One-method test of whether a given path string matches.
 */
package com.lanladex.obfuscated;

public interface PathMatcher {
    boolean matches(String path);
}

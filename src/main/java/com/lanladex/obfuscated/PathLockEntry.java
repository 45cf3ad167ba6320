/*
 * Holds a path and a PathLock mode in package-visible fields; toString prints them as "Lock [mode,
 * path]".
 */
package com.lanladex.obfuscated;

import com.lanladex.fsi.util.PathLock;

public class PathLockEntry {
    NamePath path;
    PathLock.Mode mode;

    PathLockEntry(NamePath path, PathLock.Mode mode) {
        this.path = path;
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "Lock [" + mode + ", " + path + "]";
    }
}

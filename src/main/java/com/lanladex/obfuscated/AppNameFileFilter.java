/*
 * Filename filter that accepts only names starting with "Vaultbox", case-sensitive; it ignores the
 * directory argument and the stored owner.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FilenameFilter;

class AppNameFileFilter implements FilenameFilter {
    final FileSystemHolder owner;

    AppNameFileFilter(FileSystemHolder owner) {
        this.owner = owner;
    }

    public boolean accept(File file, String name) {
        return name.startsWith("Vaultbox");
    }
}

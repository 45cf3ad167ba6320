package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the application's shortcut files: names starting with "Lanladex" and ending with
 * ".lnk", in any case.
 */
class LanladexFileFilter implements FileFilter {

    final FileSystemHolder owner;

    LanladexFileFilter(FileSystemHolder owner) {
        this.owner = owner;
    }

    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && name.startsWith("lanladex") && name.endsWith(".lnk");
    }
}

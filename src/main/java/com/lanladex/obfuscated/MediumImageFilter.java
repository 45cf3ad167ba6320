/*
 * Accepts a file only when its name ends in "_medium.jpg", case-sensitively, whatever the
 * directory.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FilenameFilter;

class MediumImageFilter implements FilenameFilter {
    final AvatarIconChooser owner;

    MediumImageFilter(AvatarIconChooser outer) {
        owner = outer;
    }

    public boolean accept(File pathname, String filename) {
        return filename.endsWith("_medium.jpg");
    }
}

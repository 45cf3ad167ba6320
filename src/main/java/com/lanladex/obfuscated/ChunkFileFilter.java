package com.lanladex.obfuscated;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the chunk files of one data file: the name, a number, then ".db".
 */
class ChunkFileFilter implements FilenameFilter {

    final ChunkedDatabase owner;
    private final String name;

    ChunkFileFilter(ChunkedDatabase owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public boolean accept(File dir, String fileName) {
        if (!fileName.startsWith(name) || !fileName.endsWith(".db")) {
            return false;
        }
        String number = fileName.substring(name.length(), fileName.length() - ".db".length());
        if (number.length() == 0) {
            return false;
        }
        for (int i = 0; i < number.length(); i++) {
            if (!Character.isDigit(number.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

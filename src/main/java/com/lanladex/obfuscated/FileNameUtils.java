/*
 * String helpers for file names that accept both '/' and '\\' as separators on any platform. An
 * extension counts only when its dot comes after the last separator.
 */
package com.lanladex.obfuscated;

import java.io.File;

public class FileNameUtils {

    private static final char systemSeparator = File.separatorChar;
    private static char otherSeparator;

    static {
        if (systemSeparator == '\\') {
            otherSeparator = '/';
        } else {
            otherSeparator = '\\';
        }
    }

    public static int lastSeparatorIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        // Takes the later of the two separators, so "a\\b/c" gives 3; if neither is present the
        // result is -1.
        return Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    }

    public static int lastDotIndex(String filename) {
        if (filename == null) {
            return -1;
        }

        int extensionPos = filename.lastIndexOf('.');
        int lastSeparator = lastSeparatorIndex(filename);
        // A dot that falls before the last separator belongs to a directory name: for
        // "dir.v1/file" the separator is at 6 and the dot at 3, so the result is -1.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int extensionPos = lastDotIndex(filename);
        if (extensionPos == -1) {
            // A name with no extension gives "" and not null; "name." also gives "" through the
            // substring.
            return "";
        }
        return filename.substring(extensionPos + 1);
    }


    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = lastDotIndex(filename);
        if (index == -1) {
            return filename;
        } else {
            // Drops the dot together with the extension, so "a.tar.gz" becomes "a.tar".
            return filename.substring(0, index);
        }
    }

}

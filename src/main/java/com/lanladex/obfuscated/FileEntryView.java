/*
 * Marker subtype of FileEntry that adds no members.
 */
package com.lanladex.obfuscated;

public interface FileEntryView extends FileEntry {



}

package com.lanladex.obfuscated;

import java.util.List;

/**
 * The programs a file can be opened with: the one the user chooses for a file (findItem), or all
 * programs registered for a file extension (findPrograms).
 */
public interface OpenWithService {

    boolean isSupported();

    MessageChannel findItem(final String elementName);

    List findPrograms(String fileName);
}

package com.lanladex.obfuscated;

import java.io.File;

/**
 * Service telling which local files are never backed up.
 */
public interface FileSkipFilter {

    boolean isExcluded(File file);
}

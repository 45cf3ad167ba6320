package com.lanladex.obfuscated;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names starting with "COMP-" followed by the given name.
 */
class CompFileFilter implements FilenameFilter {

    private String prefix;

    /**
     * A null name gives the prefix "COMP-null". The match is a case-sensitive prefix test.
     */
    CompFileFilter(String z_destinationname) {
        prefix = new StringBuilder().append("COMP-").append(z_destinationname).toString();
    }

    public boolean accept(File ff, String z_filename) {
        if (z_filename.startsWith(prefix)) {
            
            return true;
        }
        else {
            
            return false;
        }
    }
}

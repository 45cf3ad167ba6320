/*
 * Rejects files whose whole name matches a fixed set of names (a .cfg file, Prefs.index, Prefs.db
 * with optional digits before .db, and Machine.dat) and accepts every other file.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

class ConfigFileFilter implements FileFilter {
    
    Pattern pattern;
    final UninstallerFacade owner;
    
    ConfigFileFilter(UninstallerFacade uninstallerFacade) {
         owner = uninstallerFacade;
         pattern = Pattern.compile("Wuala\\.cfg|Prefs(\\.index|\\d*\\.db)|Machine\\.dat");
    }
    
    @Override
    public boolean accept(File f) {
        String s = f.getName();
        // matches() needs the entire name to match, so Prefs12.db is rejected while Prefs12.db.bak
        // is accepted.
        return !pattern.matcher(s).matches();
    }

}

package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only the configuration files (the preferences, the settings file and the machine data),
 * the ones ConfigFileFilter leaves out: PathMigrater moves just these from the old roaming folder.
 */
class ConfigFileFilter2 implements FileFilter {

    final PathMigrater owner;

    private final FileFilter otherFiles;

    ConfigFileFilter2(PathMigrater migrater) {
        owner = migrater;
        // ConfigFileFilter does not use its owner to decide.
        otherFiles = new ConfigFileFilter(null);
    }

    @Override
    public boolean accept(File f) {
        return !otherFiles.accept(f);
    }
}

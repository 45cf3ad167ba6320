package com.lanladex.obfuscated;

import com.lanladex.common.tools.PathIOException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;

/**
 * The directories of one run: the data folder (the one set in the configuration, else the data
 * path of the installation) and the folders kept inside it.
 */
public class PathProvider {

    private final AppPaths appPaths;
    private final DhtSettingsProvider config;
    private final IApplicationInfo applicationInfo;

    public PathProvider(AppPaths appPaths, DhtSettingsProvider config, IApplicationInfo applicationInfo) {
        this.appPaths = appPaths;
        this.config = config;
        this.applicationInfo = applicationInfo;
    }

    /**
     * The data folder set in the configuration, else the data path of the installation.
     */
    public File getDataDirectory() {
        String configured = config.getStorageSettings().getDataPath();
        return configured != null ? new File(configured) : appPaths.getDataPath();
    }

    /**
     * The data folder of the installation, used while no data path is configured.
     */
    public File getDefaultDataDirectory() {
        return appPaths.getDataPath();
    }

    public File getRootDir() {
        return getDataDirectory();
    }

    public File getDataRoot() {
        return getDataDirectory();
    }

    /**
     * True when the data folder exists (it is created if missing) and can be written.
     */
    public boolean isReady() {
        File dir = getDataDirectory();
        return isDataDirectory(dir) && dir.canWrite();
    }

    /**
     * True when the path names a directory, creating it if missing.
     */
    public boolean isDataDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }

    public File getFile(String name) {
        return new File(getDataDirectory(), name);
    }

    private File getSubDir(String name) {
        File dir = getFile(name);
        FileUtil.ensureDirectory(dir);
        return dir;
    }

    public File getLocalDir() {
        return getSubDir("Local");
    }

    public File getMetaDir() {
        return getSubDir("Meta");
    }

    public File getFragmentsDir() {
        return getSubDir("Fragments");
    }

    public File getDatabaseDir() {
        return getSubDir("Database");
    }

    /**
     * The temp path set in lanladex.cfg ("temppath") when there is one, else the folder in the data
     * folder.
     */
    public File getTempDir() {
        String configured = applicationInfo == null ? null : applicationInfo.getProperty("temppath");
        if (configured != null) {
            File dir = new File(configured);
            FileUtil.ensureDirectory(dir);
            return dir;
        }
        return getSubDir("Temp");
    }

    public File getTempDirectory() throws PathIOException {
        return getTempDir();
    }

    public File getLogDir() {
        return getSubDir("Logs");
    }
}

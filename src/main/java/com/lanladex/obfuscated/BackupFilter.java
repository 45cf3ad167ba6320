/*
 * Decides which files and folders a backup takes, and counts what it would take. accept runs these
 * tests in turn: the system-file switch, the hidden-file switch, the FileSkipFilter found through
 * the service locator, the data-folder path stored by skipDataFolder, and last the optional
 * pattern filter from setExcludeFilter. A file passes only if every test passes. skipDataFolder
 * must run before accept for the data folder to be skipped. countFiles walks a file tree through
 * acceptFile, so a rejected folder hides its whole subtree.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;

/**
 * Implements filter for backup.
 */
public class BackupFilter {
    private final boolean includeSystem;
    private final boolean includeHidden;
    private String skippedFolderPath;
    private FilePatternFilter excludeFilter;
    private FileSkipFilter fileFilter;

    public BackupFilter(boolean includeHidden, boolean includeSystem) {
        this.includeSystem = includeSystem;
        this.includeHidden = includeHidden;
        // The skip filter is looked up once, at construction; the assert guards against a missing
        // service only when assertions are enabled.
        fileFilter = ClientSession2.getListener().getServiceLocator().locate(FileSkipFilter.class);
        assert fileFilter != null;
    }

    /**
     * Skip the data folder if it overlaps with the given base path
     */
    public void skipDataFolder(File basePath, Logger logger) {
        File dataFolder = SettingsHolder.getInstance().getStorage().getDataDirectory();
        try {//make sure we have canonical representation for check
            dataFolder = dataFolder.getCanonicalFile();
        } catch (IOException e) {
            // If canonical resolution fails with an IOException, the absolute path is used
            // instead, so the overlap check still runs, only without resolved links.
            dataFolder = dataFolder.getAbsoluteFile();
        }
        // FileUtil.isParent is tried in both argument orders, so the data folder counts as
        // overlapping whether it equals basePath, contains it or sits inside it.
        if (dataFolder.equals(basePath) || FileUtil.isParent(dataFolder, basePath) || FileUtil.isParent(basePath, dataFolder)) {
            skippedFolderPath = dataFolder.getPath();
            logger.info(LocalizedMessages.getString("BackupFilter.SkipDataFolder"));
        }
    }

    /**
     * Set filter for excluded files
     */
    public void setExcludeFilter(FilePatternFilter excludeFilter) {
        this.excludeFilter = excludeFilter;
    }

    public boolean accept(File f, FileName fileFullName) {
        boolean resOne = includeSystem || (!fileFullName.isSystemFileName() && !fileFullName.isFuseHidden()); //skip special files
        boolean resOneB = includeHidden || !(fileFullName.isTemporary() || f.isHidden());

        boolean resTwo = !fileFilter.isExcluded(f);

        boolean resThree = true;
        // Rejects the data folder itself and anything below it, matched on whole path components.
        String path = f.getPath();
        // With "/" as separator and skippedFolderPath "/u/data", both "/u/data" and "/u/data/a"
        // are rejected, but "/u/data2" passes, because the prefix tested is "/u/data/".
        if (skippedFolderPath != null && (path.equals(skippedFolderPath) || path.startsWith(
                skippedFolderPath.endsWith(File.separator) ? skippedFolderPath : skippedFolderPath + File.separator)))
            resThree = false;

        // The non-short-circuit & means every test above is evaluated for every file, including
        // the FileSkipFilter call; the pattern filter runs only after they all pass.
        if (resOne & resOneB & resTwo & resThree) {
            if (excludeFilter != null && excludeFilter.matches(f, fileFullName.getName())) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A name that FileName rejects makes the file count as not accepted, so such a folder is
     * neither counted nor entered.
     */
    private boolean acceptFile(File f) {
        try {
            return accept(f, new FileName(f.getName()));
        } catch (InvalidFileNameException e) {
            return false;
        }
    }

    // counts the accepted files and their total size, descending into directories
    public void countFiles(File[] files, int[] sink, long[] size) {
        // listFiles returns null for a file that is not a directory, or on an I/O error, so that
        // case counts nothing.
        if (files != null) {
            for (File file : files) {
                if (acceptFile(file)) {
                    if (file.isDirectory())
                        countFiles(file.listFiles(), sink, size);
                    else {
                        // sink and size are one-element arrays used as running totals and are
                        // never reset. For example, two accepted files of 10 and 20 bytes add 2 to
                        // sink[0] and 30 to size[0].
                        size[0] += file.length();
                        sink[0] += 1;
                    }
                }
            }
        }
    }
}

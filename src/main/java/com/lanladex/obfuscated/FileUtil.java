/*
 * Static helpers for the local file system: recursive delete, copy and move of files and folders,
 * size totals, directory creation, ancestor and parent checks, and freshness checks that tolerate
 * coarse timestamps. moveRecursively is the public entry for moving. It first sizes the whole tree
 * through computeSize, which fails on an unwritable file before anything moves. It then reports
 * the size to a TaskProgressListener and lets moveOrCopy rename each item or fall back to
 * copyRecursively. Checked exceptions raised where they are not declared are passed on unchanged
 * through sneakyThrow.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.PathIOException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class FileUtil {
    /**
     * The filter applies only to children, while the given file itself is always tried. A
     * directory still holding children the filter excluded stays, since File.delete removes only
     * empty directories. Failed deletions are ignored.
     */
    public static void deleteRecursively(File file, FileFilter subFileFilter) {
        if (!file.exists()) {
            return;
        }
        // listFiles returns null for a plain file or on an I/O error, so the null check covers
        // both.
        File[] subFiles = file.listFiles(subFileFilter);
        if (subFiles != null) {
            for (File subFile : subFiles) {
                deleteRecursively(subFile, subFileFilter);
            }
        }
        file.delete();
    }

    public static File ensureDirectory(File file) {
        // PathIOException is passed on without being declared
        try {
            if (!file.exists()) {
                file.mkdirs();
                // The second exists check turns a failed mkdirs into a PathIOException.
                if (!file.exists()) {
                    throw new PathIOException(LocalizedMessages.getString("Error.FileUtil.AccessA", file));
                }
                assert file.exists() : file;
            } else if (!file.isDirectory()) {
                throw new PathIOException(LocalizedMessages.getString("Error.FileUtil.NoDirectory", file));
            }
            return file;
        } catch (Throwable thrown) {
            // The catch also receives the PathIOExceptions thrown above and rethrows them
            // unchanged, without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    private static int bytesToMegabytes(long bytes) {
        // Integer division truncates twice; for example, 5,000,000 bytes gives 4882 and then 4.
        return (int) (bytes / 1024 / 1024);
    }

    /**
    * Copies a file or a folder (including subfolders) recursively. Should all
    * of the target already exist, it is overwritten.
    * 
    * @param source
    *            The source file or folder
    * @throws FeedbackException
    *             if the dest directory can not be created
    * @throws FeedbackException
    *             if the source can not be copied
    */
    private static void copyRecursively(File source, File dest, FileFilter filter, TaskProgressListener progress)
            throws FeedbackException {
        if (source.isDirectory()) {
            if (!dest.isDirectory()) {
                if (!dest.mkdirs()) {
                    throw new FeedbackException(LocalizedMessages.getString("Error.FileUtil.CreateDirectory", dest));
                }
            }

            // A null filter lists every child.
            for (File subFile : source.listFiles(filter)) {
                copyRecursively(subFile, new File(dest, subFile.getName()), filter, progress);
            }
        } else if (source.isFile()) {
            try {
                // An existing destination file is deleted first, so a delete that fails raises
                // FeedbackException before any copying.
                if (dest.exists()) {
                    if (!dest.delete()) {
                        throw new FeedbackException(LocalizedMessages.getString("Error.FileUtil.Overwrite", dest));
                    }
                }
                progress.setDetailText(LocalizedMessages.getString("FileUtil.Copying") + " " + source.getName());
                IoUtils.copyFile(source, dest);
                progress.setMax(bytesToMegabytes(source.length()));
            } catch (IOException e) {
                throw new FeedbackException(LocalizedMessages.getString("Error.FileUtil.Copy", source.getName()), e);
            }
        } else {
            throw new FeedbackException(LocalizedMessages.getString("Error.FileUtil.AccessB", source));
        }
    }

    /**
     * Sums file lengths under source, posting each visited name as detail text. Any non-directory
     * that is not writable throws FeedbackException, which aborts the move before any data is
     * touched.
     */
    private static long computeSize(File source, FileFilter filter, TaskProgressListener progress) throws FeedbackException {
        progress.setDetailText(LocalizedMessages.getString("FileUtil.Checking") + " " + source.getName());
        if (source.isDirectory()) {
            long size = 0;
            if (source.listFiles(filter) != null) {
                for (File subFile : source.listFiles(filter)) {
                    size += computeSize(subFile, filter, progress); // recursive step
                }
            }
            return size;
        } else if (source.canWrite()) {
            return source.length();
        } else {
            throw new FeedbackException(LocalizedMessages.getString("Error.FileUtil.MoveWriteAccess", source));
        }
    }

    /**
     * Adds each file's length into sizes[0] and one per file into counters[0]. Directories are
     * walked but not counted, and no filter applies. Both arrays need at least one slot, and
     * nothing is reset, so totals add onto what the caller passed in.
     */
    public static void sumSizes(File[] files, long[] counters, long[] sizes) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                sumSizes(file.listFiles(), counters, sizes);
            } else {
                sizes[0] += file.length();
                counters[0]++;
            }
        }
    }

    /**
    * Move <code>source</code> to <code>dest</code>, reporting the progress.
    * <code>dest</code> must not lie inside <code>source</code>.
    */
    public static void moveRecursively(File source, File dest, FileFilter filter, TaskProgressListener progress)
            throws FeedbackException {

        assert !dest.getAbsolutePath().startsWith(source.getAbsolutePath());

        long size = computeSize(source, filter, progress);
        // The whole size in megabytes is added to the progress before anything is moved.
        progress.incrementProgress(bytesToMegabytes(size));
        progress.setDetailText(LocalizedMessages.getString("FileUtil.CopyingTo", ByteFormat.formatByteSize(size), dest));
        moveOrCopy(source, dest, filter, progress);
    }

    private static void moveOrCopy(File source, File dest, FileFilter filter, TaskProgressListener progress) {
        // move or copy recursively
        if (!source.renameTo(dest)) {
            if (source.isFile()) {
                try {
                    copyRecursively(source, dest, null, progress);
                } catch (FeedbackException e) {
                    // The FeedbackException passes unchanged through this undeclared method up to
                    // moveRecursively, which declares it.
                    throw sneakyThrow(e);
                }
            } else {
                dest.mkdir();
                File[] files = source.listFiles(filter);
                if (files != null) {
                    for (File file : files) {
                        moveOrCopy(file, new File(dest, file.getName()), filter, progress);
                    }
                }
            }
            // For a directory whose filtered-out children remain, this delete fails silently and
            // the source stays.
            source.delete();
        }
    }

    /**
    * Check whether the potential child is really a child of the parent
    */
    public static boolean isParent(File parent, File potentialChild) {
        // Walks upward from potentialChild, comparing each ancestor with parent through
        // File.equals, which compares pathnames. A file is never its own parent. For example,
        // parent /a and child /a/b/c checks /a/b, then /a, and returns true.
        while (true) {
            if (potentialChild == null) {
                return false;
            }
            potentialChild = potentialChild.getParentFile();
            if (parent.equals(potentialChild)) {
                return true;
            }
        }
    }

    /**
    * Check whether the file exists with the specified size and a timestamp
    * matching the wanted one, allowing for a coarser timestamp granularity
    * of the file system.
    */
    public static boolean isUpToDate(File file, long wantedSize, long wantedTimestamp) {
        if (!file.exists() || wantedSize != file.length()) {
            return false;
        }
        long timestamp = file.lastModified();
        // Rounding first to 2 seconds, then to 1 second, matches a file system that stores coarse
        // times. For example, wanted 1233500 and actual 1234000 round to 1234000 and match. Wanted
        // 1234400 and actual 1235000 skip the first step because 1235000 is not a multiple of
        // 2000, then round to 1235000.
        wantedTimestamp = roundTimestamp(wantedTimestamp, timestamp, 2000);
        wantedTimestamp = roundTimestamp(wantedTimestamp, timestamp, 1000);
        return (wantedTimestamp == timestamp);
    }

    private static long roundTimestamp(long wanted, long actual, int granularity) {
        // Rounds wanted up only when actual lies on the granularity and wanted does not. A
        // negative wanted has a non-positive remainder, so it is never rounded.
        if (((actual % granularity) == 0) && ((wanted % granularity) > 0)) {
            wanted += granularity - (wanted % granularity);
        }
        return wanted;
    }

    public static String findExistingAncestorPath(String folderPath) {
        File folder = new File(folderPath);
        // Climbs parents until one exists. For example, /a/b/c with only /a present returns the
        // absolute path of /a. A relative path with no existing ancestor runs out of parents and
        // returns an empty string.
        while (folder != null && !folder.exists()) {
            folder = folder.getParentFile();
        }
        if (folder == null) {
            return "";
        }
        return folder.getAbsolutePath();
    }

    public static long getFreeSpace(File dir) throws IOException, NoSuchMethodException {
        // File.getFreeSpace is called via reflection
        try {
            // Looked up by reflection, so a missing method surfaces as NoSuchMethodException to
            // the caller.
            java.lang.reflect.Method getFreeSpaceMethod = dir.getClass().getMethod("getFreeSpace");
            Long result = (Long) getFreeSpaceMethod.invoke(dir);
            return result.longValue();
        } catch (SecurityException e) {
            throw new ApplicationRuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new ApplicationRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new ApplicationRuntimeException(e);
        } catch (InvocationTargetException e) {
            // An IOException thrown by getFreeSpace itself is unwrapped and rethrown; any other
            // cause is wrapped.
            if (e.getCause() instanceof IOException) {
                // re-throw the IOException of the call
                throw (IOException) e.getCause();
            } else {
                throw new ApplicationRuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

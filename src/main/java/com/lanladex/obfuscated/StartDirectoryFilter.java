package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter that removes everything but directories whose name contains "start".
 */
class StartDirectoryFilter implements FileFilter
{
    final FileSystemHolder target;

    StartDirectoryFilter(FileSystemHolder p)
    {
        target = p;
    }

    /**
     * @see java.io.FileFilter#accept(java.io.File)
     */
    public boolean accept(File item)
    {
        // Files never pass; the name match ignores case, so "Start" and "START" match too.
        if (item.isDirectory())
        {
            return item.getName().toLowerCase().contains("start");
        }
        else
        {
            return false;
        }
    }
}

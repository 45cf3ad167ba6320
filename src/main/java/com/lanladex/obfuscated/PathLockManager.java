/*
 * Coordinates read and write locks on name paths among threads through this object's monitor.
 * acquire blocks in wait() until canLock succeeds, and release removes the entry and calls
 * notifyAll so waiters check again. Write locks sit in a map from path to owning thread, readers
 * in a multi-value map that allows several threads per path. canLock both checks for conflicts and
 * records the lock, so a true result means the lock is already held.
 */
package com.lanladex.obfuscated;

import com.lanladex.fsi.util.PathLock;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathLockManager
{
    private final static Logger log = LoggerFactory.getLogger(PathLockManager.class);

    static final Comparator pathOrder = new LengthComparator();

    private Map locks = new TreeMap(pathOrder);
    private MultiValueMap readers = new SortedMultiMap(this);

    public synchronized PathLockEntry acquire(NamePath path, PathLock.Mode mode) throws InterruptedException
    {
        while (!canLock(path, mode))
        {
            log.debug("waiting for {} on path {}", mode, path);
            // wait() gives up the monitor so release can run; the loop checks again because
            // notifyAll wakes every waiter.
            wait();
        }
        return new PathLockEntry(path, mode);
    }


    public synchronized PathLockEntry[] acquire(NamePath[] paths, PathLock.Mode[] modes) throws InterruptedException
    {
        while (true)
        {
            // All or nothing: each attempt locks the paths in array order and, on the first
            // failure, unlocks the ones already taken before waiting, so a blocked caller holds
            // none of them.
            PathLockEntry[] locks = new PathLockEntry[paths.length];
            for (int i = 0; i < locks.length; i++)
            {
                if (canLock(paths[i], modes[i]))
                {
                    locks[i] = new PathLockEntry(paths[i], modes[i]);
                }
                else
                {
                    // roll back the locks taken so far before waiting
                    for (int j = 0; j < i; j++)
                    {
                        unlock(paths[j], modes[j]);
                    }
                    break;
                }
            }
            // A null last slot means the loop broke early; full success fills every slot.
            if (locks[locks.length - 1] != null)
            {
                return locks;
            }
            else
            {
                log.debug("waiting for {} on paths {}", modes, paths);
                wait();
            }
        }
    }

    private boolean canLock(NamePath path, PathLock.Mode mode)
    {
        if (mode == PathLock.Mode.READ)
        {
            return canLockForRead(path);
        }
        else
        {
            return canLockForWrite(path);
        }
    }

    private boolean canLockForWrite(NamePath path)
    {
        for (Iterator it = locks.keySet().iterator(); it.hasNext();)
        {
            NamePath other = (NamePath)it.next();
            // A write conflicts with any write lock where either path startsWith the other, which
            // covers the same path, its ancestors and its descendants.
            if (other.startsWith(path) || path.startsWith(other))
            {
                return false;
            }
        }
        for (Iterator it = readers.iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            if (path.startsWith((NamePath)entry.getKey()))
            {
                return false;
            }
            if (((NamePath)entry.getKey()).startsWith(path) && path.length() == ((NamePath)entry.getKey()).length() + 1)
            {
                return false;
            }

        }
        // Only one writer can hold a path, since the map keeps a single thread per key.
        locks.put(path, Thread.currentThread());
        return true;
    }

    private boolean canLockForRead(NamePath path)
    {
        int minLength = path.length() + 1;
        for (Iterator it = locks.keySet().iterator(); it.hasNext();)
        {
            NamePath other = (NamePath)it.next();
            if (other.startsWith(path))
            {
                return false;
            }
            if (minLength == other.length() && path.startsWith(other))
            {
                return false;
            }
            // This early exit relies on pathOrder placing shorter paths before longer ones.
            if (other.length() > minLength)
            {
                break;
            }
        }
        readers.put(path, Thread.currentThread());
        return true;
    }

    public synchronized void release(PathLockEntry entry)
    {
        PathLock.Mode mode = entry.mode;
        // READ locks are removed by the calling thread's identity, so release must run on the
        // thread that acquired them.
        unlock(entry.path, mode);
        notifyAll();
    }

    private void unlock(NamePath path, PathLock.Mode mode)
    {
        if (mode == PathLock.Mode.READ)
        {
            readers.remove(path, Thread.currentThread());
        }
        else
        {
            locks.remove(path);
        }
    }

}

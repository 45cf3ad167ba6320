/*
 * Snapshot of one thread's state, with the lock it waits on and the monitors and synchronizers it
 * holds, built either from management objects or from their CompositeData form. Missing or empty
 * arrays are replaced by shared empty arrays, so the array getters never return null; only
 * lockInfo may be null.
 */
package com.lanladex.obfuscated;

import java.lang.management.LockInfo;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.openmbean.CompositeData;

public class ThreadDumpInfo {
    /**
     * Shared zero-length arrays; because they are empty, every instance can hand out the same one.
     */
    private static final MonitorInfo[] EMPTY_MONITORS = new MonitorInfo[0];
    private static final LockInfo[] EMPTY_SYNCHRONIZERS = new LockInfo[0];
    private final ThreadInfo threadInfo;
    private final LockInfo lockInfo;
    private final MonitorInfo[] lockedMonitors;
    private final LockInfo[] lockedSynchronizers;
    
    public ThreadDumpInfo(final ThreadInfo ti, final LockInfo lockInfo, final MonitorInfo[] lockedMonitors, final LockInfo[] lockedSynchronizers) {
        assert ti != null : "threadInfo is null";
        threadInfo = ti;
        this.lockInfo = lockInfo;
        // Arrays that are passed in are kept as given, not copied.
        this.lockedMonitors = ((lockedMonitors == null) ? ThreadDumpInfo.EMPTY_MONITORS : lockedMonitors);
        this.lockedSynchronizers = ((lockedSynchronizers == null) ? ThreadDumpInfo.EMPTY_SYNCHRONIZERS : lockedSynchronizers);
    }
    
    public ThreadDumpInfo(final CompositeData threadDumpData) {
        // Lock fields are looked up by name in the composite type and treated as absent when the
        // type lacks those keys.
        threadInfo = ThreadInfo.from(threadDumpData);
        final Set<String> elements = threadDumpData.getCompositeType().keySet();
        if (elements.contains("lockInfo")) {
            lockInfo = LockInfo.from((CompositeData)threadDumpData.get("lockInfo"));
        }
        else {
            lockInfo = null;
        }
        if (elements.contains("lockedMonitors")) {
            final CompositeData[] lockedMonitorData = (CompositeData[])threadDumpData.get("lockedMonitors");
            // Entries for which MonitorInfo.from returns null are dropped, e.g. three entries with
            // one null give two monitors.
            if (lockedMonitorData.length > 0) {
                final List<MonitorInfo> monitors = new ArrayList<MonitorInfo>();
                for (final CompositeData monitorData : lockedMonitorData) {
                    final MonitorInfo monitor = MonitorInfo.from(monitorData);
                    if (monitor != null) {
                        monitors.add(monitor);
                    }
                }
                lockedMonitors = monitors.toArray(new MonitorInfo[monitors.size()]);
            }
            else {
                // An empty input uses the shared empty array instead of allocating a new one.
                lockedMonitors = ThreadDumpInfo.EMPTY_MONITORS;
            }
        }
        else {
            lockedMonitors = ThreadDumpInfo.EMPTY_MONITORS;
        }
        if (elements.contains("lockedSynchronizers")) {
            final CompositeData[] lockedSynchronizersData = (CompositeData[])threadDumpData.get("lockedSynchronizers");
            if (lockedSynchronizersData.length > 0) {
                final List<LockInfo> synchs = new ArrayList<LockInfo>();
                // Same filtering as for the monitors: null results from LockInfo.from are skipped.
                for (final CompositeData csd : lockedSynchronizersData) {
                    final LockInfo synch = LockInfo.from(csd);
                    if (synch != null) {
                        synchs.add(synch);
                    }
                }
                lockedSynchronizers = synchs.toArray(new LockInfo[synchs.size()]);
            }
            else {
                lockedSynchronizers = ThreadDumpInfo.EMPTY_SYNCHRONIZERS;
            }
        }
        else {
            lockedSynchronizers = ThreadDumpInfo.EMPTY_SYNCHRONIZERS;
        }
    }
    
    public ThreadInfo getThreadInfo() {
        return threadInfo;
    }
    
    public LockInfo getLockInfo() {
        return lockInfo;
    }
    
    /**
     * Returns the internal array itself, so any change a caller makes alters this snapshot.
     */
    public MonitorInfo[] getLockedMonitors() {
        return lockedMonitors;
    }
    
    public LockInfo[] getLockedSynchronizers() {
        return lockedSynchronizers;
    }
}

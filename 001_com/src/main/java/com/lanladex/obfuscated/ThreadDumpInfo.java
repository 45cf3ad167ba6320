package com.lanladex.obfuscated;

import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.openmbean.CompositeData;

/**
 * Thread snapshot with its blocking lock and the monitors and synchronizers it holds; both arrays
 * are never null.
 */
public class ThreadDumpInfo {
    private static final MonitorData[] EMPTY_MONITORS = new MonitorData[0];
    private static final LockData[] EMPTY_SYNCHRONIZERS = new LockData[0];
    private final ThreadInfo threadInfo;
    private final LockData lockInfo;
    private final MonitorData[] lockedMonitors;
    private final LockData[] lockedSynchronizers;
    
    public ThreadDumpInfo(final ThreadInfo ti, final LockData lockInfo, final MonitorData[] lockedMonitors, final LockData[] lockedSynchronizers) {
        assert ti != null : "threadInfo is null";
        threadInfo = ti;
        this.lockInfo = lockInfo;
        // A null array becomes the shared empty array, so callers never need null checks.
        this.lockedMonitors = ((lockedMonitors == null) ? ThreadDumpInfo.EMPTY_MONITORS : lockedMonitors);
        this.lockedSynchronizers = ((lockedSynchronizers == null) ? ThreadDumpInfo.EMPTY_SYNCHRONIZERS : lockedSynchronizers);
    }
    
    /**
     * Reads an MXBean CompositeData; the lock fields are read only if the composite type declares
     * them, so data lacking them still parses.
     */
    public ThreadDumpInfo(final CompositeData threadDumpData) {
        threadInfo = ThreadInfo.from(threadDumpData);
        final Set<String> elements = threadDumpData.getCompositeType().keySet();
        if (elements.contains("lockInfo")) {
            lockInfo = LockData.from((CompositeData)threadDumpData.get("lockInfo"));
        }
        else {
            lockInfo = null;
        }
        if (elements.contains("lockedMonitors")) {
            final CompositeData[] lockedMonitorData = (CompositeData[])threadDumpData.get("lockedMonitors");
            if (lockedMonitorData.length > 0) {
                final List<MonitorData> monitors = new ArrayList<MonitorData>();
                for (final CompositeData monitorData : lockedMonitorData) {
                    final MonitorData monitor = MonitorData.from(monitorData);
                    // Entries that convert to null are dropped, so the array can be shorter than
                    // the source data.
                    if (monitor != null) {
                        monitors.add(monitor);
                    }
                }
                lockedMonitors = monitors.toArray(new MonitorData[monitors.size()]);
            }
            else {
                lockedMonitors = ThreadDumpInfo.EMPTY_MONITORS;
            }
        }
        else {
            lockedMonitors = ThreadDumpInfo.EMPTY_MONITORS;
        }
        if (elements.contains("lockedSynchronizers")) {
            final CompositeData[] lockedSynchronizersData = (CompositeData[])threadDumpData.get("lockedSynchronizers");
            // An empty source array reuses the shared empty array instead of allocating a new one.
            if (lockedSynchronizersData.length > 0) {
                final List<LockData> synchs = new ArrayList<LockData>();
                for (final CompositeData csd : lockedSynchronizersData) {
                    final LockData synch = LockData.from(csd);
                    if (synch != null) {
                        synchs.add(synch);
                    }
                }
                lockedSynchronizers = synchs.toArray(new LockData[synchs.size()]);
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
    
    public LockData getLockInfo() {
        return lockInfo;
    }
    
    public MonitorData[] getLockedMonitors() {
        return lockedMonitors;
    }
    
    public LockData[] getLockedSynchronizers() {
        return lockedSynchronizers;
    }
}

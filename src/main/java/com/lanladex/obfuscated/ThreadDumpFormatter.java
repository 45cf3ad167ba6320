/*
 * Builds a text dump of all live JVM threads, in which threads whose stack-trace keys match share
 * one printed trace. formatJmxStackTraces collects thread data through collectThreadInfos and
 * splits the groups into those holding a RUNNABLE thread and the rest. appendThreadGroups renders
 * both, runnable ones first, and the task scheduler's description is appended last. If building
 * fails with an initializer error, a missing class or a runtime exception, formatFallbackError
 * returns that failure plus a report from ExceptionFormatter instead.
 */
package com.lanladex.obfuscated;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.RuntimeErrorException;
import javax.management.openmbean.CompositeData;

public class ThreadDumpFormatter {
    /**
     * Name of the platform threading MBean. A malformed name stops class initialization with an
     * Error rather than leaving the field unset.
     */
    private static final ObjectName threadingObjectName;
    
    static {
        try {
            threadingObjectName = new ObjectName("java.lang:type=Threading");
        }
        catch (MalformedObjectNameException e) {
            throw new Error(e);
        }
    }

    public static String formatJmxStackTraces() {
        try {
            Map<StackTraceKey, Set<ThreadDumpInfo>> uninterestingGroups = new LinkedHashMap<StackTraceKey, Set<ThreadDumpInfo>>();
            Map<StackTraceKey, Set<ThreadDumpInfo>> interestingGroups = new LinkedHashMap<StackTraceKey, Set<ThreadDumpInfo>>();

            // Live Thread objects by id, so headers can use Thread.toString. Threads started after
            // this snapshot are printed by name and id instead.
            Map<Long, Thread> activeThreads = new HashMap<Long, Thread>();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                activeThreads.put(thread.getId(), thread);
            }

            for (ThreadDumpInfo threadInfoData : collectThreadInfos()) {
                ThreadInfo thread = threadInfoData.getThreadInfo();
                StackTraceKey key = new StackTraceKey(thread.getStackTrace());
                // Any group holding a RUNNABLE thread counts as interesting. If a non-runnable
                // thread with the same trace came first, its set moves out of the uninteresting
                // map: a WAITING thread and a later RUNNABLE one with trace T print together in
                // one interesting group, placed at the point of the move.
                if (thread.getThreadState() == Thread.State.RUNNABLE) {
                    Set<ThreadDumpInfo> threads = interestingGroups.get(key);

                    if (threads == null) {
                        threads = uninterestingGroups.remove(key);
                        if (threads == null) {
                            threads = new LinkedHashSet<ThreadDumpInfo>();
                        }
                        interestingGroups.put(key, threads);
                    }
                    threads.add(threadInfoData);
                }
                else {
                    // A non-runnable thread joins an interesting group if one exists for its
                    // trace, and otherwise an uninteresting one, so no key ever sits in both maps.
                    Set<ThreadDumpInfo> threads = interestingGroups.get(key);

                    if (threads == null) {
                        threads = uninterestingGroups.get(key);
                        if (threads == null) {
                            threads = new LinkedHashSet<ThreadDumpInfo>();
                            uninterestingGroups.put(key, threads);
                        }
                    }
                    threads.add(threadInfoData);
                }
            }
            StringBuilder dump = new StringBuilder();
            appendThreadGroups(interestingGroups, activeThreads, dump);
            appendThreadGroups(uninterestingGroups, activeThreads, dump);
            
            dump.append(TaskScheduler.instance.describe());
            return dump.toString();
        }
        catch (RuntimeErrorException e) {
            throw e.getTargetError();
        }
        catch (ExceptionInInitializerError e) {
            return formatFallbackError(e);
        }
        catch (NoClassDefFoundError e) {
            return formatFallbackError(e);
        }
        catch (RuntimeException e) {
            return formatFallbackError(e);
        }
    }

    /**
     * The banners frame the caught exception's trace. After them, the all-threads report from
     * ExceptionFormatter stands in for the JMX-based dump.
     */
    private static String formatFallbackError(Throwable t) {
        StringBuilder plainTextBuilder = new StringBuilder();
        plainTextBuilder.append("########################################################################################\n");
        plainTextBuilder.append("########################################################################################\n\n");
        plainTextBuilder.append("Caught exception while compiling JMX stack traces:\n");
        StringWriter error = new StringWriter();
        PrintWriter errorWriter = new PrintWriter(error);
        t.printStackTrace(errorWriter);
        // Closing flushes the PrintWriter so the StringWriter holds the whole trace before it is
        // read.
        errorWriter.close();
        plainTextBuilder.append(error.toString());
        plainTextBuilder.append("\nFalling back to old stack trace formatter\n\n");
        plainTextBuilder.append("########################################################################################\n");
        plainTextBuilder.append("########################################################################################\n\n");
        plainTextBuilder.append(ExceptionFormatter.buildAllThreadsReport());
        return plainTextBuilder.toString();
    }
    
    private static Collection<ThreadDumpInfo> collectThreadInfos() {
        Collection<ThreadDumpInfo> threadInfoData = new LinkedHashSet<ThreadDumpInfo>();
        
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            // Both flags true request locked monitors and locked synchronizers. Through the MBean
            // server the result comes back as open-type CompositeData, wrapped one by one in dump
            // order.
            Object threadInfos = server.invoke(threadingObjectName, "dumpAllThreads",
                    new Object[] { Boolean.TRUE, Boolean.TRUE }, new String[] { "boolean",
                            "boolean" });
            if (threadInfos instanceof CompositeData[]) {
                
                for (CompositeData threadInfo : (CompositeData[]) threadInfos) {
                    threadInfoData.add(new ThreadDumpInfo(threadInfo));
                }
                return threadInfoData;
            }
        }
        catch (JMException e) {
            // fall back to the ThreadMXBean below
        }
        
        // Reached on a JMException or when the result is not a CompositeData array. This path asks
        // for full stack depth but passes no lock or monitor details.
        ThreadMXBean threadInfo = ManagementFactory.getThreadMXBean();
        for (ThreadInfo thread : threadInfo.getThreadInfo(threadInfo.getAllThreadIds(), Integer.MAX_VALUE)) {
            threadInfoData.add(new ThreadDumpInfo(thread, null, null, null));
        }
        return threadInfoData;
    }
    
    private static void appendThreadGroups(Map<StackTraceKey, Set<ThreadDumpInfo>> groups, Map<Long, Thread> activeThreads, StringBuilder dump) {
        for (Entry<StackTraceKey, Set<ThreadDumpInfo>> group: groups.entrySet()) {
            Set<ThreadDumpInfo> threads = group.getValue();
            for (ThreadDumpInfo threadInfoData : threads) {
                ThreadInfo thread = threadInfoData.getThreadInfo();
                // Each thread's header uses Thread.toString when the thread is in the snapshot,
                // and otherwise its name and id. State follows, then any lock, lock owner,
                // suspended and native flags.
                Thread activeThread = activeThreads.get(thread.getThreadId());
                if (activeThread != null) {
                    dump.append(activeThread.toString());
                }
                else {
                    dump.append(thread.getThreadName()).append(" Id=")
                        .append(thread.getThreadId());
                }
                dump.append(" ").append(thread.getThreadState());
                if (thread.getLockName() != null) {
                    dump.append(" on ").append(thread.getLockName());
                }
                if (thread.getLockOwnerName() != null) {
                    dump.append(" owned by \"").append(thread.getLockOwnerName())
                            .append("\" Id=").append(thread.getLockOwnerId());
                }
                if (thread.isSuspended()) {
                    dump.append(" (suspended)");
                }
                if (thread.isInNative()) {
                    dump.append(" (in native)");
                }
                dump.append('\n');
            }
            // The group's shared stack prints once. After each frame, every thread in the group
            // may add lines, so lock lines carry the thread id.
            StackTraceElement[] stackTrace = group.getKey().getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                StackTraceElement element = stackTrace[i];
                dump.append("\tat ").append(element).append('\n');
                
                for (ThreadDumpInfo threadInfoData : threads) {
                    ThreadInfo thread = threadInfoData.getThreadInfo();
                    LockInfo lockInfo = threadInfoData.getLockInfo();
                    // Only the top frame carries the lock that a BLOCKED, WAITING or TIMED_WAITING
                    // thread is stopped on. Other states add nothing here.
                    if (i == 0 && lockInfo != null) {
                        Thread.State threadState = thread.getThreadState();
                        
                        switch (threadState) {
                        case BLOCKED:
                            dump.append("\t-  Thread ").append(thread.getThreadId())
                                .append(" blocked on ").append(lockInfo);
                            dump.append('\n');
                            break;
                        case WAITING:
                            dump.append("\t-  Thread ").append(thread.getThreadId())
                                .append(" waiting on ").append(lockInfo);
                            dump.append('\n');
                            break;
                        case TIMED_WAITING:
                            dump.append("\t-  Thread ").append(thread.getThreadId())
                                .append(" waiting on ").append(lockInfo);
                            dump.append('\n');
                            break;
                        default:
                        }
                    }
                    
                    for (MonitorInfo monitor : threadInfoData.getLockedMonitors()) {
                        // A monitor is listed under frame i only when both its recorded depth and
                        // its frame match, so a monitor taken at depth 2 appears after the third
                        // printed frame.
                        if (monitor.getLockedStackDepth() == i && element.equals(monitor.getLockedStackFrame())) {
                            dump.append("\t-  Thread ").append(thread.getThreadId())
                                .append(" acquired ").append(monitor);
                            dump.append('\n');
                        }
                    }
                }
            }
            // Owned synchronizers follow the stack, preceded by one blank line only if some thread
            // in the group holds any.
            boolean headerPrinted = false;
            for (ThreadDumpInfo threadInfoData : threads) {
                LockInfo[] lockedSynchronizers = threadInfoData.getLockedSynchronizers();
                if (lockedSynchronizers.length > 0) {
                    if (!headerPrinted) {
                        dump.append('\n');
                        headerPrinted = true;
                    }
                    ThreadInfo thread = threadInfoData.getThreadInfo();
                    dump.append("\tThread ").append(thread.getThreadId())
                        .append(": Number of locked synchronizers = ")
                        .append(lockedSynchronizers.length);
                    dump.append('\n');
                    for (LockInfo lockinfo : lockedSynchronizers) {
                        dump.append("\t- ").append(lockinfo);
                        dump.append('\n');
                    }
                }
            }
            dump.append("\n--\n\n");
        }
    }


}

/*
 * Makes daemon worker threads for the scheduler's executor, named with a running number and the
 * scheduler's current runnable. The first time a thread is requested while the executor pool holds
 * more than 1000 threads, it builds a report of queue size, active and largest pool sizes, thread
 * count and stack traces, logs it at trace level and sends it through ErrorReporter.
 */
package com.lanladex.obfuscated;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class OverdueThreadFactory implements ThreadFactory {

    private final AtomicLong threadCount;
    private final AtomicBoolean warned;
    final TaskScheduler owner;

    OverdueThreadFactory(TaskScheduler taskScheduler) {
        owner = taskScheduler;
        threadCount = new AtomicLong();
        warned = new AtomicBoolean(false);
    }

    public Thread newThread(Runnable timeUnits) {
        // compareAndSet lets only one caller send the report; warned is never reset, so the report
        // goes out at most once per factory.
        if (owner.executor.getPoolSize() > 1000 && warned.compareAndSet(false, true)) {
            String thrown = (new StringBuilder("Tasks: ")).append(owner.queue.size()).append("\nactive(pool): ").append(owner.scheduler.getActiveCount()).append("\nactive(overduePool): ").append(owner.executor.getActiveCount()).append("\nlargest(pool): ").append(owner.scheduler.getLargestPoolSize()).append("\nlargest(overduePool): ").append(owner.executor.getLargestPoolSize()).append("\nthreads(threadgroup): ").append(Thread.activeCount()).append("\n").append(ThreadDumpFormatter.formatJmxStackTraces()).toString();
            if (TaskScheduler.log.isTraceEnabled()) {
                TaskScheduler.log.trace((new StringBuilder("suspiciously high number of overdue threads\n")).append(thrown).toString());
            }
            String omitted = (new StringBuilder(String.valueOf(thrown))).append("\nCurrent runnable: ").append(TaskScheduler.currentRunnable).toString();
            int len = omitted.length();
            // Caps the report: a 600000-character text becomes its first 500000 characters plus a
            // line saying 100000 were omitted.
            if (len > 500000) {
                omitted = omitted.substring(0, 500000);
                omitted = (new StringBuilder(String.valueOf(omitted))).append("\n(remaining ").append(len - 500000).append(" chars omitted)").toString();
            }
            (new ErrorReporter()).reportError("suspiciously high number of overdue threads", omitted);
        }
        Thread deque = new Thread(timeUnits, (new StringBuilder("OverdueWorker-")).append(threadCount.getAndIncrement()).append(" for ").append(TaskScheduler.currentRunnable).toString());
        // Daemon threads do not keep the JVM running.
        deque.setDaemon(true);
        return deque;
    }
}

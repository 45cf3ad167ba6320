package com.lanladex.obfuscated;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * {@link Runnable} which, despite the fact that it implementing
 * {@link Runnable}, is meant to be executed only once. It can be scheduled
 * using, for example, {@link TaskScheduler}.
 * <p>
 * A {@link DeadlineTask} is scheduled to run some time in the future, meaning
 * that a specific number of milliseconds have to pass before the run method will
 * get executed. In other words: Milliseconds specify a relative dealine, not
 * absolute one.
 */
public class DeadlineTask implements Runnable {
    /**
     * Contains the thread which scheduled the currently running task, or
     * <code>null</code> if there is none.
     */
    private static final ThreadLocal currentTask = new ThreadLocal();

    /**
     * Unique sequence number required to keep sorted order between tasks which
     * have the same timestamp.
     */
    private static final AtomicLong sequenceCounter = new AtomicLong(0);

    /** The number of milliseconds that the task will be delayed initially. */
    private final long delayMillis;

    /**
     * The deadline after which the runnable should run normally, if executed.
     */
    private final long deadlineNanos;

    /**
     * The deadline after which the runnable will be executed in any case,
     * always, even if the queue gets overloaded.
     */
    private final long lateDeadlineNanos;

    /** The parentRunnable instance which is executed asynchronously. */
    private Runnable runnable;

    /** Used to ensure a runnable will only be started execute once. */
    final AtomicBoolean started = new AtomicBoolean(false);

    /** Keeps track of the thread which schedules this. */
    private Thread thread;

    /** The scheduler which is notified after the task has run. */
    private TaskScheduler listener;

    /** Reference to{@link ScheduledFuture}. */
    ScheduledFuture future;

    /**
     * The sequence which will be used to establish rank between two tasks which
     * are executed at the same time.
     * 
     * @see #sequenceCounter
     */
    private final long sequenceNumber;

    /**
     * Constructs a scheduleing parentRunnable which will run in the given number of
     * milliseconds.
     * 
     * @param delay
     *            the number of milliseconds which have to pass before the task
     *            will be executed.
     * @param maxDeadline
     *            after the given rela time, occurs the hard deadline,
     *            meaning that the task is definitively dead now, even if the
     *            queue is overloaded. The relative time is specified from the
     *            moment the object is created, not from the point when it is
     *            scheduled.
     * @param runnable
     *            the actual code which should get executed asynchronously.
     */
    public DeadlineTask(long delay, long maxDeadline,
            Runnable runnable) {
        assert runnable != null;
        this.delayMillis = delay;
        final long now = Clock.nanoTime();
        // Deadlines use nanoseconds from creation time, e.g. delay 50 ms gives now + 50,000,000
        // ns.
        this.deadlineNanos = now + (delay * 1000000L);
        // The hard deadline is delay plus maxDeadline from creation, e.g. 50 + 200 ms gives now +
        // 250,000,000 ns.
        this.lateDeadlineNanos = now + ((delay + maxDeadline) * 1000000L);
        this.runnable = runnable;
        // Breaks ties between tasks with equal deadlines in creation order.
        this.sequenceNumber = sequenceCounter.getAndIncrement();
        // A task created inside another running task inherits that task's original thread, so the
        // chain keeps reporting errors to the first scheduling thread.
        final Thread parent = (Thread) currentTask.get();
        if (parent == null) {
            thread = Thread.currentThread();
        } else {
            thread = parent;
        }
        assert thread != null;
    }

    /**
     * Sets the owner of this task.
     * 
     * @param owner
     *            the parent which has scheduled this task.
     */
    void setListener(TaskScheduler owner) {
        this.listener = owner;
    }

    /**
     * Sets the {@link ScheduledFuture} runs this.
     * 
     * @param future
     *            the future.
     */
    void setFuture(ScheduledFuture future) {
        this.future = future;
    }

    /**
     * Returns the number of milliseconds as passed in the constructor.
     * 
     * @return The original number of milliseconds.
     */
    public long getDelayMillis() {
        return delayMillis;
    }

    /**
     * Returns the number of nanoseconds until this task will be executed.
     * 
     * @return the number of nanoseconds remaining until the task should be
     *         started.
     */
    public long getRemainingNanos() {
        return deadlineNanos - Clock.nanoTime();
    }

    /**
     * Returns the number of milliseconds until this task will be executed.
     * 
     * @return the number of milliseconds remaining until the task should be
     *         started.
     */
    public long getRemainingMillis() {
        return getRemainingNanos() / 1000000L;
    }

    /**
     * Returns {@link #lateDeadlineNanos} <code>- {@link Clock#nanoTime()}</code>
     * 
     * @return the number of nanoseconds to the hard deadline.
     */
    public long getLateRemainingNanos() {
        return lateDeadlineNanos - Clock.nanoTime();
    }

    /**
     * Returns the lateDeadlineNanos.
     * 
     * @return a long representing the lateDeadlineNanos.
     */
    public long getLateDeadlineNanos() {
        return lateDeadlineNanos;
    }

    /**
     * Executes the actual code. This method will only be executed once.
     */
    public final void run() {
        // The compare-and-set ensures the body runs at most once, even with concurrent calls.
        if (started.compareAndSet(false, true)) {
            // if there is a parent thread, make it available via ThreadLocal
            final Thread parent = (Thread) currentTask.get();
            // Tasks created during doRun see this task's origin thread.
            currentTask.set(thread);
            try {
                doRun();
            } catch (Throwable throwable) {
                // Exceptions go to the origin thread's handler, or to AppState when it has none;
                // they never propagate out of run.
                final Thread.UncaughtExceptionHandler defaultExceptionHandler = thread
                        .getUncaughtExceptionHandler();
                if (defaultExceptionHandler == null) {
                    AppState.fail(throwable);
                } else {
                    defaultExceptionHandler.uncaughtException(thread,
                            throwable);
                }
            } finally {
                // restore the previous reference
                currentTask.set(parent);
            }
            // remove this from the list of waiting objects
            if (listener != null) {
                // The scheduler is told only after the body finishes, even if it failed.
                listener.removeTask(this, future);
            }
        }
    }

    /**
     * Actually executes the user code (the actual parallized task).
     */
    protected final void doRun() {
        try {
            runnable.run();
        } finally {
            // remove the actual runnable to reduce memory usage
            this.runnable = null;
        }
    }

    /**
     * Checks if the given runnable is the same as this one.
     * 
     * @param task
     *            the runnable to compare
     * @return <code>true</code> iff task is this or the wrapped runnable.
     */
    public boolean matches(Runnable task) {
        // Matches either this task or the wrapped runnable, but after the run only this task.
        return task == this || task == runnable;
    }

    /**
     * Outputs the task and remaining time.
     */
    public String toString() {
        return "In " + ByteFormat.formatNanoTime(getRemainingNanos())
                + " (Deadline in "
                + ByteFormat.formatNanoTime(getLateRemainingNanos()) + "): "
                + runnable;
    }

    /**
     * Returns the started flag.
     * 
     * @return <code>true</code> iff run() has been called or the task was
     *         cancelled.
     */
    public boolean isStarted() {
        return started.get();
    }

    /**
     * @return the sequenceNumber
     */
    long getSequenceNumber() {
        return sequenceNumber;
    }

}

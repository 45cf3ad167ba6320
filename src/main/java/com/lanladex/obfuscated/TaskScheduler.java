/*
 * A single daemon watcher thread, created once as instance and started by its constructor, runs
 * DeadlineTasks along two paths. enqueue schedules each task on a one-thread timer after its delay
 * and also places it in a priority queue ordered by SequenceComparator. run sleeps until the
 * head's getLateRemainingNanos drops to 1 ms or less, then polls it and hands it to the elastic
 * executor unless it has already started. A task's started flag is set with compareAndSet, which
 * lets cancelTask claim a task before either path runs it. Shutdown stops both pools and discards
 * further submissions.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskScheduler extends Thread {
	
	static final Logger log = LoggerFactory.getLogger(TaskScheduler.class);

	/**
	 * The instance is built when the class loads, and that starts the watcher thread.
	 */
	public static final TaskScheduler instance = new TaskScheduler();

	private static final Random random = new Random();

	final ScheduledThreadPoolExecutor scheduler =
		new ScheduledThreadPoolExecutor(1, new ScheduledWorkerThreadFactory(this));
	
	/** Closure for starting tasks. */
	static Runnable currentRunnable;
	
	/**
	 * With a SynchronousQueue nothing waits in line: each task goes straight to a thread, created
	 * as needed up to 1010. Idle threads end after 60 seconds because the core size is 0.
	 */
	final ThreadPoolExecutor executor = 
		new ThreadPoolExecutor(
				0,
				1010,
				60, TimeUnit.SECONDS,
				new SynchronousQueue(),
				new OverdueThreadFactory(this));
	
	final PriorityQueue queue = 
		new PriorityQueue(5, SequenceComparator.INSTANCE);

	private boolean running;

	private TaskScheduler() {
		super("OverdueWatcher");
        AppState.getInstance().register( new ErrorShutdownHandler( this ));
		// After shutdown, the timer runs no periodic or delayed task that is still pending.
		scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy( false );
		scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy( false );
		running = true;
		setDaemon(true);
		start();
	}
	
	public synchronized DeadlineTask scheduleJittered(long deadline, int milliSeconds, Runnable runnable) {
		// The jitter takes a random 0 to milliSeconds/10-1 away from the delay. For example, 5000
		// gives 4501 to 5000. Random.nextInt needs a positive bound, so milliSeconds must be at
		// least 10.
		int annoyedMethod = milliSeconds - random.nextInt(milliSeconds/10);
		DeadlineTask task = new DeadlineTask(deadline, annoyedMethod, runnable);
		enqueue(task);
		return task;
	}

	public synchronized void enqueue(DeadlineTask task) {
		// Once running is false, the task is returned without a future or a queue entry and never
		// runs.
		if( running ) {
			task.setListener(this);
			task.setFuture(scheduler.schedule(task, task.getDelayMillis(), TimeUnit.MILLISECONDS));
			DeadlineTask oldHead = (DeadlineTask) queue.peek();
			queue.offer(task);
			// The watcher's wait time was computed from the old head, so it is woken only when the
			// new task sorts ahead of that head or the queue was empty.
			if( oldHead==null || 
					SequenceComparator.INSTANCE.compare(task, oldHead)<0 ) 
			{
				notifyAll();
			}
		}
	}

	@Override
	public void run() {
		try {
			while(running && !isInterrupted()) {
				Runnable optimization = null;
				DeadlineTask task;
				synchronized (this) {
					DeadlineTask peek = (DeadlineTask) queue.peek();
					// An empty queue gives wait(0), which waits until notified. Otherwise the
					// watcher sleeps the remaining whole milliseconds and rechecks. For example,
					// 2.5 ms remaining gives wait(2).
					for (long delay=0L; peek == null || (delay=peek.getLateRemainingNanos())>1000000L;) {
						this.wait(delay/1000000L);
						peek = (DeadlineTask) queue.peek();
					}
					task = (DeadlineTask) queue.poll();
					if (queue.isEmpty()) {
						notifyAll();
					}
				}
				// Tasks that the timer already started, or that cancelTask claimed, are dropped
				// here instead of running twice.
				if( !task.isStarted() ) {
					currentRunnable = task;
					executor.execute(task);
					currentRunnable = null;
				}
			}
		} 
		catch( InterruptedException e ) {
			// interrupted on shutdown; cleanup follows below
		} 
		finally {
			synchronized(this) {
				// Switching to DiscardPolicy before shutdown makes any later submit drop silently
				// instead of throwing.
				scheduler.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
				scheduler.shutdown();
				executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
				executor.shutdown();
				queue.clear();
				notifyAll();
			}
		}
	}
	
	public void shutdown() {
		running = false;
		scheduler.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		scheduler.shutdown();
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		executor.shutdown();
		// The interrupt breaks the watcher out of wait, and its finally block then clears the
		// queue.
		interrupt();
	}

	public synchronized String describe() {
		StringBuilder sb = new StringBuilder("Scheduled pool tasks:\n");
		List tmp = new ArrayList(queue);
		// A PriorityQueue iterates in no sorted order, so a sorted copy is listed.
		Collections.sort(tmp, SequenceComparator.INSTANCE);
		int count = 0;
		for (Iterator it = tmp.iterator(); it.hasNext(); ) {
			DeadlineTask task = (DeadlineTask) it.next();
			if( !task.isStarted() ) {
				sb.append(task);
				sb.append('\n');
				++count;
			}
		}
		sb.append("Total: ");
		sb.append(count);
		sb.append('\n');
		return sb.toString();
	}

	/**
	 * Cancels the {@link #enqueue(DeadlineTask) enqueued} task that matches
	 * the given {@link Runnable}, unless it has already started.
	 * 
	 * @param match the runnable to look for
	 * @return true if a queued task matched and was cancelled
	 */
	public synchronized boolean cancelTask(Runnable match) {
		// Marking the task started keeps both the watcher and its timer future from running it.
		for( Iterator it = queue.iterator(); it.hasNext(); ) {
			DeadlineTask dt = (DeadlineTask) it.next();
			// compareAndSet lets only one caller claim the task, so a cancel and a run cannot both
			// succeed.
			if( dt.matches(match) && dt.started.compareAndSet(false, true) ) {
				removeTask(dt, dt.future);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Schedules the given runnable with a deadline of 0 and a jittered
	 * delay of about five seconds.
	 * @param runnable  that should be executed asynchronously
	 */
	public static void scheduleSoon(Runnable runnable) {
		instance.scheduleJittered(0, 5000, runnable);
	}
	
	void removeTask(DeadlineTask task, ScheduledFuture future) {
		synchronized(this) {
			// Waiters are woken so that the watcher recomputes its wait when the removed task may
			// have been the head.
			if( queue.remove(task) ) {
				notifyAll();
			}
		}
		// The future is cancelled only while it still sits in the timer queue, which means it has
		// not begun.
		if( future!=null && scheduler.getQueue().remove(future) ) {
			future.cancel(false);
		}
	}
	
	public DeadlineTask scheduleLater(Runnable task) {
		return scheduleJittered(0, 30000, task);
	}

	public DeadlineTask scheduleTask(long timeout, Runnable closure) {
		final int backoffMax = 1000*60*30;
		final int backoffMin = 1000*5;
		// The backoff is twice the timeout, clamped to 30 minutes, or 5 seconds when the timeout
		// is 0. For example, 1000 gives 2000, and 3600000 gives 1800000.
		int backoff = timeout==0 ? 
    		backoffMin :
    		(int) Math.min(backoffMax, timeout*2);
		return scheduleJittered(timeout, backoff, closure);
	}
}

/*
 * Background worker whose queued tasks are Runnables, each run in turn on a daemon thread at
 * minimum priority; describeTask gives the running task's toString, or null when idle.
 */
package com.lanladex.obfuscated;

public class RunnableWorker extends BackgroundWorker {
	private Runnable currentTask;

	public RunnableWorker(String name) {
		super(name);
	}

	protected void startThread(String name) {
		// startThread may run at most once per worker; with assertions on, a second call fails
		// here.
		assert (this.thread == null);
		this.thread = new Thread(this, name);
		this.thread.setDaemon(true);
		this.thread.setPriority(1);
		this.thread.start();
	}

	protected void runTask(Runnable task) {
		this.currentTask = task;
		this.currentTask.run();
		this.currentTask = null;
	}

	public String describeTask() {
		Runnable task = this.currentTask;
		return task == null ? null : task.toString();
	}

	protected void process(Object task) {
		runTask((Runnable) task);
	}
}

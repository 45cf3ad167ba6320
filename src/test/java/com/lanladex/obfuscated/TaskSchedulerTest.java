package com.lanladex.obfuscated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The shared task scheduler (TaskScheduler): a task cancelled while it waits does not run. */
public class TaskSchedulerTest {

	@Test
	public void aCancelledTaskDoesNotRun() throws Exception {
		final CountDownLatch ran = new CountDownLatch(1);
		Runnable work = new Runnable() {
			public void run() {
				ran.countDown();
			}
		};
		TaskScheduler.instance.scheduleJittered(300, 1000, work);

		assertTrue(TaskScheduler.instance.cancelTask(work));
		assertFalse(ran.await(2500, TimeUnit.MILLISECONDS));
		assertFalse(TaskScheduler.instance.cancelTask(work));
	}
}

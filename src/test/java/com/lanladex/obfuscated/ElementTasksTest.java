package com.lanladex.obfuscated;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.lanladex.common.domain.ElementKey;

/** The key store's executor (ElementTaskExecutor): the tasks given for one element run one after another. */
public class ElementTasksTest {

	@Test
	public void aFailingTaskDoesNotHoldUpTheNextOnesForItsElement() throws Exception {
		ElementTaskExecutor executor = new ElementTaskExecutor();
		ElementKey key = new ElementKey(7, 100, (byte) 11);
		CountDownLatch firstStarted = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch nextRan = new CountDownLatch(1);

		executor.submit(key, () -> {
			firstStarted.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			throw new IllegalStateException("task failed");
		});
		assertTrue(firstStarted.await(10, TimeUnit.SECONDS));
		executor.submit(key, nextRan::countDown);
		release.countDown();

		assertTrue(nextRan.await(10, TimeUnit.SECONDS));
	}
}

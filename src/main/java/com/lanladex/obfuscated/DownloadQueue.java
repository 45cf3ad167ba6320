package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadQueue {

	/**
	 * Bumped on every add and wake so observers can tell the queue changed.
	 */
	private int updateCount = 0;

	private ItemList4 items;

	public DownloadQueue() {
		items = new ItemList4();
	}

	public synchronized void drainTo(ItemSink downloadTaskSink) {
		for (Iterator it = items.getItems().iterator(); it.hasNext();) {
			downloadTaskSink.accept((Transfer2) it.next());
		}
	}

	/**
	 * Adds a new download task
	 * @param item
	 */
	public synchronized void add(Transfer2 item) {
		// Transfers that have already ended are dropped without waking waiters.
		if (!item.hasEnded()) {
			items.add(item);
			updateCount++;
			notifyAll();
		}
	}


	/**
	 * Cancels all pending or running downloads
	 * @param reason
	 */
	public synchronized void cancelAll(EReasonNotRunning reason) {
		for (Iterator it = items.getItems().iterator(); it.hasNext();) {
			Transfer2 item = (Transfer2) it.next();
			item.stop(reason);
		}
		wake();
	}

	/**
	 * Wakes the DownloadQueue. When a Download becomes ready, it should wake the queue.
	 */
	public synchronized void wake() {
		updateCount++;
		notifyAll();
	}

	/**
	 * Blocks until a queued download is due, then removes it from the queue.
	 * @return the download
	 * @throws InterruptedException
	 */
	public synchronized Transfer2 take() throws InterruptedException {
		// Loops because wait can return on notify, timeout or spuriously. The best item is
		// recomputed each pass.
		while (true) {
			long now = Clock.now();
			Transfer2 nextItem = items.findBestItem(now);
			if (nextItem == null) {
				// Untimed wait, released only by add, wake or cancelAll.
				wait();
			} else {
				long totalBytes = nextItem.getTotalBytes();
				// getTotalBytes is compared with the clock as a due time. Due 5000 at now 4200
				// waits 800.
				if (totalBytes <= now) {
					items.remove(nextItem);
					return nextItem;
				} else {
					if (AppFlags.debugFlag) System.out.println("DownloadQueue: waiting for " + (totalBytes-now));
					wait(totalBytes - now);
				}
			}
		}
	}

	/**
	 * The queued transfers in queue order, the paused ones only when includePaused is set.
	 */
	public synchronized ArrayList getPending(boolean includePaused) {
		ArrayList pending = new ArrayList();
		for (Iterator it = items.getItems().iterator(); it.hasNext();) {
			Transfer2 item = (Transfer2) it.next();
			if (includePaused || !item.isPaused()) {
				pending.add(item);
			}
		}
		return pending;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	/**
	 * Removes and returns a queued download that should replace the given one, or null.
	 */
	public synchronized Transfer2 poll(Transfer2 thread) {
		assert thread != null;
		Transfer2 betterDownload = findBetter(thread);
		if (betterDownload != null) {
			items.remove(betterDownload);
		}
		return betterDownload;
	}

	/**
	 * Runs with the monitor held by poll.
	 */
	private Transfer2 findBetter(Transfer2 thread) {
		Transfer2 nextItem;
		long now = Clock.now();
		nextItem = items.findBestItem(now);

		if (nextItem != null) {
			double oursOld  = thread.getSchedulingScore(now);
			double newOld = nextItem.getSchedulingScore(now);
			// At 4 or above, any strict gain wins. Between 3 and 4 the gain must survive
			// truncation to tenths. So 3.45 vs 3.38 (34 vs 33) wins, while 3.39 vs 3.31 (33 vs 33)
			// loses. Below 3 nothing wins.
			if (newOld >= 4) {
				if (newOld > oursOld) return nextItem;

			} else if (newOld >= 3) {
				if ((int)(newOld*10) > (int)(oursOld*10)) return nextItem;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "Queue";
	}

	public int size() {
		return items.size();
	}

}

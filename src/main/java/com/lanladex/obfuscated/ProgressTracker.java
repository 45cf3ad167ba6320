package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

/**
 * Splits one progress into parts of equal weight (BackupTask2: bytes and files): each part is a
 * listener of its own, and the parent shows the parts' mean, in thousandths of each part.
 */
public class ProgressTracker {

	private static final long SCALE = 1000;

	private final TaskProgressListener parent;

	private final Part[] parts;

	public ProgressTracker(int count, TaskProgressListener parent) {
		this.parent = parent;
		this.parts = new Part[count];
		for (int i = 0; i < count; i++) {
			parts[i] = new Part();
		}
		parent.setMax(SCALE * count);
	}

	public TaskProgressListener getPart(int index) {
		return parts[index];
	}

	/**
	 * Passes the sum of the parts' done fractions on to the parent.
	 */
	synchronized void update() {
		long sum = 0;
		for (int i = 0; i < parts.length; i++) {
			sum += parts[i].scaled();
		}
		parent.setProgress(sum);
	}

	class Part implements TaskProgressListener {
		private long max;
		private long progress;

		long scaled() {
			if (max <= 0) {
				return 0;
			}
			return Math.min(SCALE, progress * SCALE / max);
		}

		public void setStatusText(String text) {
			parent.setStatusText(text);
		}

		public void setDetailText(String text) {
			parent.setDetailText(text);
		}

		public void setMax(long max) {
			this.max = max;
			update();
		}

		public void setProgress(long progress) {
			this.progress = progress;
			update();
		}

		public void check() throws TaskAbortedException {
			parent.check();
		}

		public void incrementProgress(long amount) {
			this.progress += amount;
			update();
		}

		/**
		 * A finished part counts in full.
		 */
		public void done() {
			this.progress = Math.max(this.progress, this.max);
			update();
		}

		public void onError(Throwable error) {
			parent.onError(error);
		}
	}
}

/*
 * Clears the owner's pending title-refresh flag before calling refreshIfCurrent, so a change
 * during the refresh can schedule another run.
 */
package com.lanladex.obfuscated;

class ContextRunnable implements Runnable{

		final MainWindow owner;
		private final FileContext context;

		ContextRunnable(MainWindow owner, FileContext context) {
			this.owner = owner;
			this.context = context;
		}

		public void run() {
			owner.titleRefreshPending = false;
			owner.refreshIfCurrent(context);
		}
	}

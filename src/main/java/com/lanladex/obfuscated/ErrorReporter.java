/*
 * Sends LogEvents through an ErrorReportSender and limits how many non-server errors go out;
 * failures while reporting are logged, not thrown.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorReporter {

	private static final Logger log = LoggerFactory
	.getLogger(ErrorReporter.class);

	private static int reportCount = 0;

	private static long windowStart = Clock.now();

	private ErrorReportSender reporter;

	public ErrorReporter() {
		this( SharedProxy.getInstance() );
	}

	public ErrorReporter( ErrorDialogModel model) {
		reporter = new ErrorReportSender( model );
	}

	public void report(final LogEvent event) {
		try {
			// Server errors short-circuit the check, so they are always sent and never use up the
			// quota.
			if (event.isServerError() || shouldReport()) {
				getReporter().send(null, event);
			}
		} catch ( Throwable t ) {
			log.error("Could not report " + event, t);
		}
	}

	private synchronized ErrorReportSender getReporter() {
		if (reporter == null) {
			reporter = new ErrorReportSender( SharedProxy.getInstance() );
		}
		return reporter;
	}

	public void reportErrorWithSuffix(final String title, final String details, final String populateSuffix) {
		reportError(title + populateSuffix, details);
	}

	public void reportError(final String title, final String details) {
		try {
			report(new LogEvent(title, details, (byte) 50));
		} catch ( Throwable t ) {
			log.error("Could not report " + title + "\n" + details, t);
		}
	}

	/**
	 * Static quota shared by all instances. The first six calls pass. After that a call passes
	 * only once an hour has gone by since windowStart, which restarts the window with the count at
	 * 1. For example, a seventh call ten minutes after class load returns false, and one 61
	 * minutes after returns true.
	 */
	private static boolean shouldReport() {
		if (reportCount < 6) {
			reportCount++;
			return true;
		} 
		long now = Clock.now();
		if ((now - windowStart) > 1000 * 60 * 60) {
			windowStart = now;
			reportCount = 1;
			return true;
		}
		return false;
	}

}

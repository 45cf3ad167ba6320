package com.lanladex.obfuscated;

/**
 * Told by a ReportState reply that the report is cancelled.
 */
public interface CancellableErrorListener extends RemoteErrorListener {
	void cancel();
}

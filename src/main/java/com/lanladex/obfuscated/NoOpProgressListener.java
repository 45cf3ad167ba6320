/*
 * Progress listener whose every callback, error reports included, does nothing, for callers that
 * must supply a listener but want no feedback.
 */
package com.lanladex.obfuscated;

/**
 * A TaskProgressListener that does nothing
 */
public class NoOpProgressListener implements TaskProgressListener {

	public void check() {
	}
	
	public void done() {
	
	}

	public void incrementProgress(long n) {
	}

	public void onError(Throwable e) {
	}

	public void setMax(long max) {
	}

	public void setProgress(long progress) {
	}

	public void setStatusText(String text) {
	}

	public void setDetailText(String text) {
	}
	
}

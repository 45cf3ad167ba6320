/*
 * Completes the inherited FutureResult with the text passed to handleText; the owning submitter is
 * only held.
 */
package com.lanladex.obfuscated;

class StringForwarder extends FutureResult implements ActionHandler2 {

	final ReportSubmitter owner;

	StringForwarder(final ReportSubmitter submitter) {
		this.owner = submitter;
	}

	public void handleText(final String invitation) {
		super.complete(invitation);
	}
}

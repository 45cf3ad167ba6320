/*
 * Completes its FutureResult with an empty result when told that work has finished.
 */
package com.lanladex.obfuscated;

public class RefreshableList extends FutureResult implements CompletionListener2 {
	
	public void onFinished() {
		super.completeEmpty();
	}
	
	
}

/*
 * A FutureResult whose refresh completes it empty through completeEmpty.
 */
package com.lanladex.obfuscated;

public class DelegatingWrapper extends FutureResult implements Refreshable6 {
	
	public void refresh() {
		super.completeEmpty();
	}
}

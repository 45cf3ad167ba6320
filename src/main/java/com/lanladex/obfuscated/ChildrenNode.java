/*
 * Base for dialog nodes whose children are built on demand: subclasses supply labels and
 * createChildren, and getChildren keeps the first result so later calls share one array.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public abstract class ChildrenNode extends AbstractDialog {

	private CheckableItem[] cachedChildren;

	public abstract String[] getLabels();

	public abstract CheckableItem[] createChildren();

	public CheckableItem[] getChildren() {
		// A null result is not cached, so createChildren runs again on the next call.
		if (cachedChildren == null) {
			cachedChildren = createChildren();
		}
		return cachedChildren;
	}

	public void onItemSelected(AbstractElementItem childController) {

	}

	public void prepare() throws FeedbackException, InterruptedException {

	}
}

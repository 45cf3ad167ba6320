/*
 * Turns the outcome of an element operation into a folder visit or a report to the callback. A
 * skipped element is visited with a DeferredRefreshListener that wraps this handler and the
 * callback. A processed one is visited with the callback itself. A failure reports
 * onItemChanged(parent, false).
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class ElementAccessHandler implements ElementObserver {
	
	final FolderNode parent;
	private final EntryStore sharedKey;
	private final ItemChangeListener callback;
	
	ElementAccessHandler(FolderNode parent, EntryStore sharedKey, ItemChangeListener callback) {
		this.parent = parent;
		this.sharedKey = sharedKey;
		this.callback = callback;
	}

	/**
	 * Both visit paths cast the element to FolderNode, so only folder elements may be passed in.
	 */
	public void onElementSkipped(Element2 element5) {
		((FolderNode) element5).acceptVisitor(sharedKey, new DeferredRefreshListener(this, callback));
	}

	public void onElementProcessed(Element2 element5) {		
		((FolderNode) element5).acceptVisitor(sharedKey, callback);
	}

	public void onElementFailed(ElementException e) {
		callback.onItemChanged(parent, false);
	}

}

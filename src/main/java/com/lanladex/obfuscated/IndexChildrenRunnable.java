/*
 * Defers indexChildren for one element of an IndexingTask until the runnable is executed.
 */
package com.lanladex.obfuscated;

class IndexChildrenRunnable implements Runnable {

	final IndexingTask indexingTask;
	private final BaseElement element;

	IndexChildrenRunnable(IndexingTask indexingTask, BaseElement el) {
		this.indexingTask = indexingTask;
		element = el;
	}

	public void run() {
		indexingTask.indexChildren(element);
	}
}

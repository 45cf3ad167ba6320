/*
 * Turns element callbacks into a blocking getElement. Processed elements and failures are stored
 * under the monitor and wake waiters. A skipped element counts as processed unless
 * ignoreDeliveries is set, so then only processing or failure ends the wait. If both are stored,
 * the element wins over the error.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

import lombok.SneakyThrows;

public class SynchronousElementFuture extends AbstractVisitor {

	private Element2 element;

	private ElementException error;

	private boolean ignoreDeliveries;

	public SynchronousElementFuture(final boolean ignoreDelivered) {
		ignoreDeliveries = ignoreDelivered;
	}

	@Override
	public void onElementSkipped(final Element2 result) {
		if (!ignoreDeliveries) {
			onElementProcessed(result);
		}
	}

	@Override
	public synchronized void onElementProcessed(final Element2 result) {
		element = result;
		notifyAll();
	}

	@Override
	public synchronized void onElementFailed(final ElementException exception) {
		error = exception;
		notifyAll();
	}

	/**
	 * Blocks until an element or an error has been delivered.
	 */
	@SneakyThrows
	public synchronized Element2 getElement() {
		assert !TransactionMonitor.isInTransaction();
		while (null == element && null == error) {
			// The 10000 timeout only re-checks; the loop keeps waiting until a result or error
			// arrives.
			this.wait(10000);
		}
		if (null != element) {
			assert null != element;
			return element;
		}
		throw error;
	}
}

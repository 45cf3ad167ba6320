package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseElement.runOperation's step on its owner's executor: applies the operation (an access, such
 * as DecryptAndSaveAction) to the element. A failure to decrypt is logged; the operation itself
 * has dealt with it (saving or removing the folder).
 */
class OperationTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(OperationTask.class);

	private final BaseElement element;
	private final ElementAccess operation;

	OperationTask(BaseElement element, ElementAccess operation) {
		this.element = element;
		this.operation = operation;
	}

	public void run() {
		try {
			operation.decrypt(element);
		} catch (ElementUndecryptableException e) {
			log.warn("Operation on " + element + " failed", e);
		}
	}
}

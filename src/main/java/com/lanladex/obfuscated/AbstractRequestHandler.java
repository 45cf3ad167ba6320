package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Serializable collector that is handed the file elements a request covers, each with the
 * recursion flag of the request, and that may then visit a store to resolve what it collected
 * (the trigger record of the transaction that carries it).
 */
public abstract class AbstractRequestHandler extends AbstractRecord {

	public abstract void handle(FileElement element, boolean recursive) throws ElementException;
}

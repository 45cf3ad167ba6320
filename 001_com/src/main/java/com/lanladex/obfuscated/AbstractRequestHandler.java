package com.lanladex.obfuscated;

/**
 * Serializable collector that is handed the file elements a request covers, each with the
 * recursion flag of the request, and that may then visit a store to resolve what it collected.
 */
public abstract class AbstractRequestHandler extends AbstractRecord {

	public abstract void handle(FileElement element, boolean recursive);

	/**
	 * Handlers that keep nothing to resolve do nothing here.
	 */
	public void visit(EntryStore store) {
	}
}

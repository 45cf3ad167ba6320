package com.lanladex.obfuscated;

/**
 * Creates the pane that answers a request, from its key and the named item it belongs to.
 */
public interface ResponseFactory {

	AbstractPaneBase createResponse(Integer key, NamedItem parent);
}

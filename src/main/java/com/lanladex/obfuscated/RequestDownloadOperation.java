/*
 * Named entry "requestDownload" bound to the builder's owner, keeping the ContextMenuBuilder that
 * created it.
 */
package com.lanladex.obfuscated;

final class RequestDownloadOperation extends AbstractNamedEntry {
    final ContextMenuBuilder owner;

    RequestDownloadOperation(ContextMenuBuilder context) {
        super("requestDownload", context.owner);
        this.owner = context;
    }
}

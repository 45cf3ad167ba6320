package com.lanladex.obfuscated;

final class RequestDownloadOperation extends AbstractNamedEntry {
    final Transaction2 owner;

    RequestDownloadOperation(Transaction2 context) {
        // Registered under the name "requestDownload" with the context's owner.
        super("requestDownload", context.owner);
        this.owner = context;
    }
}

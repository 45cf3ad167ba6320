package com.lanladex.obfuscated;

final class RequestDownloadOperation extends AbstractNamedEntry {
    final OperationContext owner;

    RequestDownloadOperation(OperationContext context) {
        // Registered under the name "requestDownload" with the context's owner.
        super("requestDownload", context.owner);
        this.owner = context;
    }
}

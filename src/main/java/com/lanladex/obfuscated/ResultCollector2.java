/*
 * Completes its FutureResult with the FileState passed to handleUpdate.
 */
package com.lanladex.obfuscated;

public class ResultCollector2 extends FutureResult implements DeltaListener {
    @Override
    public void handleUpdate(FileState aTree) {
        super.complete(aTree);
    }
}

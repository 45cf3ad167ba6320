package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Job that can be asked for one block after creation, ahead of the others.
 */
public abstract class AbstractLevelOperation extends AbstractJob {

    public AbstractLevelOperation(final HeaderedMessage callback, final BlockStore2 source,
        final TransferJob manager, final KeyKey... keys) {
        super(callback, source, manager, keys);
    }

    public abstract void requestBlock(int index);

    public abstract void waitForStreaming(long patience, TaskProgressListener listener);

    public boolean supportsStreaming() {
        return false;
    }

    public long getSpeed() {
        return 0;
    }
}

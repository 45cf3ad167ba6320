package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

/**
 * Job that can be given a level after creation; the meaning of the level is left to subclasses.
 */
public abstract class AbstractLevelOperation extends AbstractJob {

    public AbstractLevelOperation(final HeaderedMessage callback, final BlockStore2 source,
        final TransferJob manager, final KeyKey... keys) {
        super(callback, source, manager, keys);
    }

    public abstract void applyLevel(int level);
}

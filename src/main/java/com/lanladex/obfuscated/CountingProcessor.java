/*
 * Counts a traversal's nodes: every parent and item reached adds one to the task's progress and
 * the walk always continues, so a full pass leaves progress equal to the parents plus items
 * visited.
 */
package com.lanladex.obfuscated;

import java.util.List;

/**
 * Target processor for counting targets for a progress bar.
 */
public class CountingProcessor extends TimedTask
{
    public CountingProcessor(List handlesChildren, DialogParams task)
    {
        super(handlesChildren, task);
    }

    @Override
    protected TraversalResult handleParent(ContextItem parent)
    {
        getTask().incrementProgress(1L);
        return TraversalResult.CONTINUE;
    }

    @Override
    protected TraversalResult handleItem(FilePreview item)
    {
        getTask().incrementProgress(1L);
        return TraversalResult.CONTINUE;
    }

}

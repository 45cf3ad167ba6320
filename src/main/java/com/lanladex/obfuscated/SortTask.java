/*
 * Runnable that reorders a TreeNode's visible children. It loads them, then filters and sorts them
 * through the node's host cast to ItemFilter2, and passes the result to updateChildren. A disposed
 * node is skipped, and a sort taking over 100 ms is logged as a warning.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.List;

class SortTask
    implements Runnable
{

    final TreeNode table;

    SortTask(TreeNode treeNode)
    {
        table = treeNode;
    }

    public void run()
    {
        if(table.isDisposed())
            return;
        try
        {
            List children = table.getVisibleChildren();
            // An ItemEmptyException during loading, filtering or sorting ends the run, and the
            // children are left as they were.
            AbstractItem2.loadAllCollection(children);
            List sorted = ((ItemFilter2)table.getHost()).filter(children);
            // Only the sort is timed, not the loading or filtering.
            long t0 = Clock.now();
            ((ItemFilter2)table.getHost()).sort(sorted);
            long t1 = Clock.now();
            if(t1 - t0 > 100L)
                TreeNode.log.warn((new StringBuilder("Sorting on ")).append(table).append(" took over 100ms (").append(t1 - t0).append("ms)").toString());
            table.updateChildren(sorted);
        }
        catch(ItemEmptyException itemEmptyException) { }
    }
}

package com.lanladex.obfuscated;

/**
 * Keeps the calls waiting for their answer in a table of its own, a DispatchJobQueue2 as a
 * connection thread makes for itself (AbstractConnectionThread.createPendingTable); a subclass
 * may keep them in another's table (getDataItems).
 */
class DefaultCommandHandler
{
    private final DataItemCollection dataItems = new DispatchJobQueue2(getClass().getSimpleName());

    protected DataItemCollection getDataItems()
    {
        return dataItems;
    }
}

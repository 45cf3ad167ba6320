package com.lanladex.obfuscated;

/**
 * Holds a table of calls waiting for their answer (dataItems), a DispatchJobQueue2 as a connection
 * thread makes for itself (AbstractConnectionThread.createPendingTable).
 */
class DataModel
{
    final DataItemCollection dataItems = new DispatchJobQueue2(getClass().getSimpleName());
}

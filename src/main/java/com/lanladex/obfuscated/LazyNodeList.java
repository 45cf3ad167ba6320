/*
 * A future for one page of KeyTable items that asks its loader for data at most once and completes
 * when the loader reports back. Position 0 requests the first block with no parent node; any other
 * position requests a chunk under parentNode. A result that carries a parent node and a
 * non-negative position pushes a new list for that chunk onto the front of the context's
 * pendingSources, so pages chain together. Loading starts in the constructor while fewer than five
 * sources are pending, otherwise on the first getItems call.
 */
package com.lanladex.obfuscated;

public class LazyNodeList extends FutureResult implements KeyRangeUsageVisitor, KeyRangeUsageListener
{
    private int pos;
    private ShortRange parentNode;
    private boolean loaded;
    private HashKeyCallback loader;
    final PagedElementList context;

    public LazyNodeList( PagedElementList context, HashKeyCallback callback )
    {
        this( context, callback, null, 0 );
    }

    public LazyNodeList( PagedElementList context, HashKeyCallback loader, ShortRange parentNode, int pos )
    {
        super();
        this.context = context;
        this.loader = loader;
        this.parentNode = parentNode;
        this.pos = pos;
        loaded = false;
        // E.g. with four pending sources the request goes out now; with five or more it waits for
        // getItems.
        if( context.pendingSources.size() < 5 )
        {
            ensureLoaded();
        }
    }

    public synchronized KeyTable[] getItems()
    {
        ensureLoaded();
        // The request is issued before get() is consulted, so a page created without loading still
        // gets its data requested.
        return (KeyTable[]) get();
    }


    /**
     * Synchronized along with the loaded flag, so concurrent callers trigger the loader only once.
     */
    private synchronized void ensureLoaded()
    {
        if( !loaded )
        {
            if( pos == 0 )
            {
                assert parentNode == null;
                loader.notifyBlock( this, context.minSize, context.pageSize, context.provider );
            }
            else
            {
                loader.notifyChunk( this, context.minSize, parentNode, pos, context.pageSize, context.provider );
            }
            loaded = true;
        }
    }

    public void handleKeyRangeUsage( ShortRange parentNode, int chunkPos, KeyTable[] elements )
    {
        // A null parent node or a negative chunk position means no further chunk is queued.
        if( parentNode != null && chunkPos >= 0 )
        {
            context.pendingSources.addFirst( new LazyNodeList( context, loader, parentNode, chunkPos ) );
        }
        // Any successor is queued before this future completes.
        super.complete( elements );
    }

    public void setUsage( ShortRange parentNode, int pos, KeyTable[] elements )
    {
        handleKeyRangeUsage( parentNode, pos, elements );
    }
}

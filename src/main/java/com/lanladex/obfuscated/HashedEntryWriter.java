/*
 * For each visited record, stores the record's file position in the index under the record's hash,
 * then updates the record's header from the index header; visit always returns true.
 */
package com.lanladex.obfuscated;

public class HashedEntryWriter implements RecordVisitor
{
    private ObjectHasher hashFunction;
    private IndexFile store;

    public HashedEntryWriter( ObjectHasher hashFunction, IndexFile store )
    {
        this.hashFunction = hashFunction;
        this.store = store;
    }


    public boolean visit( Record record, long position )
    {
        int hash = hashFunction.getHash( record );
        store.setPosition( hash, position );
        record.updateHeader( store.getHeader() );
        return true;
    }

    public void flush()
    {

    }
}

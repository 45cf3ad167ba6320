/*
 * A command handler whose data items are read from the owner DataModel's dataItems field on each
 * call.
 */
package com.lanladex.obfuscated;

class OwnerBackedProvider extends DefaultCommandHandler
{
    final DataModel owner;
    
    OwnerBackedProvider(DataModel owner)
    {
        this.owner = owner;
    }
    
    @Override
    protected DataItemCollection getDataItems()
    {
        return this.owner.dataItems;
    }
    
}

/*
 * Named node that forwards its perspective to the owning container and returns that same container
 * from createNode instead of building a new node.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

class PerspectiveDelegate extends NamedNode
{
    final ParentContainer owner;
    PerspectiveDelegate(ParentContainer owner, String name)
    {
        super(name);
        this.owner = owner;
    }
    
    @Override
    public EPerspective getPerspective()
    {
        return owner.getPerspective();
    }
    
    
    
    @Override
    public FileContext createNode() {
        return owner;
    }   
}

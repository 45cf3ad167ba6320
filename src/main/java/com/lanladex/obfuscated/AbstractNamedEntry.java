/*
 * Named item that also keeps the command set passed in when it is built.
 */
package com.lanladex.obfuscated;

public abstract class AbstractNamedEntry extends NamedItem
{
    private final CommandSet owner;
    
    public AbstractNamedEntry(final String name, final CommandSet owner) {
        super(name);
        this.owner = owner;
    }
}

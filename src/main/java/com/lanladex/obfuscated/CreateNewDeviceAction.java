/*
 * Named item with id "createNewDevice" that keeps the TabRegistry it belongs to.
 */
package com.lanladex.obfuscated;

final class CreateNewDeviceAction extends NamedItem
{
    final TabRegistry owner;

    CreateNewDeviceAction(TabRegistry owner)
    {
        super("createNewDevice");
        this.owner = owner;
    }
}

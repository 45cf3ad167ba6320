/*
 * Named entry under the key "associateWithLocalDevice", built on the owning MainTabsFacade's
 * context, which it also keeps as owner.
 */
package com.lanladex.obfuscated;

final class AssociateWithLocalDeviceAction extends AbstractNamedEntry
{
    final MainTabsFacade owner;

    AssociateWithLocalDeviceAction(MainTabsFacade maintabsfacade)
    {
        super("associateWithLocalDevice", maintabsfacade.context);
        owner = maintabsfacade;
    }
}

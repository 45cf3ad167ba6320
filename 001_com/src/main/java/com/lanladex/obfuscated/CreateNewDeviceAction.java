package com.lanladex.obfuscated;

final class CreateNewDeviceAction extends NamedItem
{
    final DeviceManager owner;

    /**
     * Keeps the owning manager so the action can reach it later.
     */
    CreateNewDeviceAction(DeviceManager owner)
    {
        super("createNewDevice");
        this.owner = owner;
    }
}

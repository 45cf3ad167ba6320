package com.lanladex.obfuscated;

final class DeviceHintTask extends NamedItem {

    final DeviceOwner owner;

    DeviceHintTask( DeviceOwner owner ) {
        super( "getDeviceHint" );
        this.owner = owner;
    }
}

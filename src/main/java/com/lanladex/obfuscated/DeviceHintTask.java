/*
 * Named item fixed to "getDeviceHint" that keeps a reference to its owner registry.
 */
package com.lanladex.obfuscated;

final class DeviceHintTask extends NamedItem {

    final TabRegistry owner;

    DeviceHintTask( TabRegistry owner ) {
        super( "getDeviceHint" );
        this.owner = owner;
    }
}

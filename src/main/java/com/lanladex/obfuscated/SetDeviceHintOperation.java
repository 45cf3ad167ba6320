/*
 * Named entry "setDeviceHint" bound to the registry's facade, keeping the TabRegistry that created
 * it.
 */
package com.lanladex.obfuscated;

final class SetDeviceHintOperation extends AbstractNamedEntry {

    final TabRegistry owner;

    SetDeviceHintOperation(TabRegistry registry) {
        super("setDeviceHint", registry.facade);
        this.owner = registry;
    }
}

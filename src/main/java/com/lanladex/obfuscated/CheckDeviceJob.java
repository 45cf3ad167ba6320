/*
 * Named item with the fixed name "checkDevice" that keeps its TabRegistry owner.
 */
package com.lanladex.obfuscated;

final class CheckDeviceJob extends NamedItem {
    final TabRegistry owner;

    CheckDeviceJob(TabRegistry tabRegistry1) {
        super("checkDevice");
        owner = tabRegistry1;
    }
}

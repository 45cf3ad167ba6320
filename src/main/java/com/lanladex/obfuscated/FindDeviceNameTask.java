/*
 * A named item called findDeviceName that keeps its TabRegistry host.
 */
package com.lanladex.obfuscated;

final class FindDeviceNameTask extends NamedItem {
	final TabRegistry host;

	FindDeviceNameTask(TabRegistry host) {
		super("findDeviceName");
		this.host = host;
	}
}

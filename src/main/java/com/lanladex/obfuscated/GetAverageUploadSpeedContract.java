/*
 * Named "getAverageUploadSpeed" entry holding a back-reference to its command set.
 */
package com.lanladex.obfuscated;

final class GetAverageUploadSpeedContract extends NamedItem {
	final ConfigCommands owner;

	GetAverageUploadSpeedContract(ConfigCommands commands) {
		super("getAverageUploadSpeed");
		this.owner = commands;
	}
}

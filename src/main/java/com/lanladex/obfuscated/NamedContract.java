/*
 * Named entry that keeps the command-line handler it belongs to.
 */
package com.lanladex.obfuscated;

class NamedContract extends NamedItem {
	final CommandLineHandler handler;

	NamedContract(CommandLineHandler handler, String name) {
		super(name);
		this.handler = handler;
	}
}

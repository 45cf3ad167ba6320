/*
 * Named command item holding its CommandLineHandler; the caller supplies the name.
 */
package com.lanladex.obfuscated;

class RegisterEventChannelCommand extends NamedItem {
	final CommandLineHandler owner;

	RegisterEventChannelCommand(CommandLineHandler handler, String s) {
		super(s);
		owner = handler;
	}
}

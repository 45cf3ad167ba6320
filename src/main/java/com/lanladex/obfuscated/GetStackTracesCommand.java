/*
 * A named command item that keeps the command-line handler it belongs to.
 */
package com.lanladex.obfuscated;

class GetStackTracesCommand extends NamedItem {
	final CommandLineHandler context;

	GetStackTracesCommand(CommandLineHandler context, String name) {
		super(name);
		this.context = context;
	}
}

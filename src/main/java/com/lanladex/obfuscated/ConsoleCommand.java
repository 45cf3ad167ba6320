/*
 * A named console command whose action runs through execute().
 */
package com.lanladex.obfuscated;

public interface ConsoleCommand {
	String getCommandName();

	void execute();
}

/*
 * A NamedItem that also keeps the CommandLineHandler it was constructed with.
 */
package com.lanladex.obfuscated;

class NamedLabelHolder extends NamedItem
{
	final CommandLineHandler owner;

	NamedLabelHolder(CommandLineHandler owner, String name)
	{
		super(name);
		this.owner = owner;
	}
}

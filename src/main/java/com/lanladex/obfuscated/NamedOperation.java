/*
 * Named item that keeps a reference to the command-line handler that owns it.
 */
package com.lanladex.obfuscated;

class NamedOperation extends NamedItem
{
  final CommandLineHandler owner;

  NamedOperation(CommandLineHandler handler, String name)
  {
    super(name);
    this.owner = handler;
  }
}

/*
 * Names an item "checkUser" and keeps a reference to the registry that owns it.
 */
package com.lanladex.obfuscated;

final class CheckUserOperation extends NamedItem
{
  final TabRegistry owner;

  CheckUserOperation(TabRegistry registry)
  {
    super("checkUser");
    this.owner = registry;
  }
}

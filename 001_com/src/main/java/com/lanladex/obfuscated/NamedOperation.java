package com.lanladex.obfuscated;

/**
 * Named operation that keeps the handler it belongs to.
 */
class NamedOperation extends NamedItem
{
  final Handler3 owner;

  NamedOperation(Handler3 paramGroupRequestHandler, String paramString)
  {
    super(paramString);
    this.owner = paramGroupRequestHandler;
  }
}

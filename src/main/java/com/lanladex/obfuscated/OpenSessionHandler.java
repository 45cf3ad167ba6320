/*
 * Named item openSession that keeps a reference to its owning TabRegistry.
 */
package com.lanladex.obfuscated;

final class OpenSessionHandler extends NamedItem {

   final TabRegistry owner;

   OpenSessionHandler(TabRegistry owner) {
      super("openSession");
      this.owner = owner;
   }
}

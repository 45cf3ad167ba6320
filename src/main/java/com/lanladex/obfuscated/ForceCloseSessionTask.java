/*
 * Named item "forceCloseSession" that keeps the TabRegistry passed to it and adds no methods of
 * its own.
 */
package com.lanladex.obfuscated;

final class ForceCloseSessionTask extends NamedItem {

   final TabRegistry registry;


   ForceCloseSessionTask(TabRegistry registry) {
      super("forceCloseSession");
      this.registry = registry;
   }
}

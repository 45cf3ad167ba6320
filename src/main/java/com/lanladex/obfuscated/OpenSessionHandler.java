package com.lanladex.obfuscated;

/**
 * Named item "openSession" holding the tab registry it acts on.
 */
final class OpenSessionHandler extends NamedItem {

   final TabRegistry session;

   OpenSessionHandler(TabRegistry session) {
      super("openSession");
      this.session = session;
   }
}

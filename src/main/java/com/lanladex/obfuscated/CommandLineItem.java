package com.lanladex.obfuscated;

/**
 * Named item belonging to a command line handler.
 */
class CommandLineItem extends NamedItem {

    /**
     * The handler that owns this item.
     */
    final CommandLineHandler handler;

    CommandLineItem(CommandLineHandler handler, String name) {
        super(name);
        this.handler = handler;
    }

}

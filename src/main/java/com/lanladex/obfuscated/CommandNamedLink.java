/*
 * A named item that keeps a reference to the command-line handler it was created for.
 */
package com.lanladex.obfuscated;

class CommandNamedLink extends NamedItem {

                final CommandLineHandler owner;

                CommandNamedLink(CommandLineHandler handler, String string) {
                    super(string);
                    owner = handler;
                }
            }

/*
 * Command whose printTo ignores the output stream and arguments and calls AppState.shutdown.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

class ShutdownCommand extends PrintingCommand {
    
    final CommandLineHandler parent;

    
    ShutdownCommand(CommandLineHandler parent) {

        this.parent = parent;
    }

    
    @Override
    public void printTo(PrintStream out, String[] commandLine) {
        
        AppState.shutdown();
    }
}

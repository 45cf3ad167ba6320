/*
 * Command-line command that ignores its output stream and arguments and calls AppState.shutdown
 * when run.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

class ExitCommand extends PrintingCommand {
  final CommandLineHandler owner;

  ExitCommand(final CommandLineHandler handler,
      final String name) {
    super(name);
    this.owner = handler;
  }

  @Override
  public void printTo(PrintStream out, String[] args) {
    AppState.shutdown();
  }
}

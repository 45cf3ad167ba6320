/*
 * Named entry "setTimeTravel" built on the owning registry's facade; it keeps a reference to that
 * registry.
 */
package com.lanladex.obfuscated;

final class TimeTravelCommand extends AbstractNamedEntry {
  final TabRegistry owner;

  TimeTravelCommand(TabRegistry owner) {
    super("setTimeTravel", owner.facade);
    this.owner = owner;
  }
}

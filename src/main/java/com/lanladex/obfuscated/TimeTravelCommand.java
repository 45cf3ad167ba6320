package com.lanladex.obfuscated;

final class TimeTravelCommand extends AbstractNamedEntry {
  final TabRegistry owner19;

  TimeTravelCommand(TabRegistry owner) {
    // Named entry registered under the key setTimeTravel.
    super("setTimeTravel", owner.facade);
    this.owner19 = owner;
  }
}

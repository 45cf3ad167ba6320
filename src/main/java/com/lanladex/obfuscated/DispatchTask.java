package com.lanladex.obfuscated;

class DispatchTask
    implements Runnable {
  final RetryHandler owner;

  private final ElementSink target;
  private final double amount;
  private final MachineDescriptor callback;

  DispatchTask(RetryHandler owner, ElementSink target, double amount, MachineDescriptor callback) {
    this.owner = owner;
    this.target = target;
    this.amount = amount;
    this.callback = callback;
  }

  /**
   * Runs the dispatch on whichever thread executes this task, using the frontend of the owner at
   * the moment it runs.
   */
  public void run() {
    owner.frontend.processFile(target, amount, callback);
  }
}

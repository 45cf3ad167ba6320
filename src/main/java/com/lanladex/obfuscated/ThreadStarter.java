package com.lanladex.obfuscated;

class ThreadStarter implements Runnable {
  final DataApplication owner;

  ThreadStarter(DataApplication application) {
    this.owner = application;
  }

  public void run() {
    // Runs the frontend start, typically on its own thread; then the tasks held for after the
    // start (AppState.executeAfterStart) run.
    this.owner.frontend.start();
    AppState.getInstance().start();
  }

}

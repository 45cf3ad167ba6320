package com.lanladex.obfuscated;

class ThreadStarter implements Runnable {
  final DataApplication owner;

  ThreadStarter(DataApplication application) {
    this.owner = application;
  }

  public void run() {
    // Runs the frontend start, typically on its own thread.
    this.owner.frontend.start();
  }

}

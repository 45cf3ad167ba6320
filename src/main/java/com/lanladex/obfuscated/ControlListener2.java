/*
 * Runnable that activates the given view controller when run; the launcher is only kept as a
 * field.
 */
package com.lanladex.obfuscated;

class ControlListener2 implements Runnable {
    final AppLauncher launcher;
    private final ViewController2 controller;

    ControlListener2(AppLauncher launcher, ViewController2 controller) {
        this.launcher = launcher;
        this.controller = controller;
    }

    public void run() {
        controller.activate();
    }
}

/*
 * Runnable that ends the whole JVM with exit status 1 when run.
 */
package com.lanladex.obfuscated;

class ExitRunnable implements Runnable {
    final AppLauncher app;

    ExitRunnable(AppLauncher applicationFacade) {
        app = applicationFacade;
    }

    public void run() {
        System.exit(1);
    }
}

/*
 * Creates a scheduler task for the stored request through the application settings and starts it
 * when run.
 */
package com.lanladex.obfuscated;

class TaskRunner4 implements Runnable {
    TaskRunner4(AccessChangeTransaction owner, DataNode request) {
        this.owner = owner;
        this.request = request;
    }

    public void run() {
        AppContext.getSettings().getScheduler().createTask(request)
                .start();
    }

    private final DataNode request;

    final AccessChangeTransaction owner;
}

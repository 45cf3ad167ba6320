/*
 * Packages one dispatcher call as a Runnable: run() hands the captured method, target and argument
 * array to the dispatcher as they were given at construction.
 */
package com.lanladex.obfuscated;

class InvocationTask implements Runnable {
    final EventBus owner;
    private final ArgumentDispatcher runner;
    private final SyncEvent method;
    private final Object target;
    private final Object[] args;

    InvocationTask(EventBus owner, ArgumentDispatcher runner, SyncEvent method, Object target, Object[] args) {
        this.owner = owner;
        this.runner = runner;
        this.method = method;
        this.target = target;
        this.args = args;
    }

    public void run() {
        this.runner.invoke(method, target, args);
    }
}

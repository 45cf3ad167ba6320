/*
 * Runnable that calls openConnection on the given ServerInfos when run.
 */
package com.lanladex.obfuscated;

class RefreshTask2 implements Runnable {
    final ServerInfos target;

    RefreshTask2(ServerInfos infos) {
        this.target = infos;
    }

    @Override
    public void run() {
        target.openConnection();
    }
}

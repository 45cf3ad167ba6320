/*
 * Runnable that asks the ServerInfos given at construction to open its connection.
 */
package com.lanladex.obfuscated;

class RefreshTask implements Runnable {
final ServerInfos serverInfos;
RefreshTask(ServerInfos serverInfos) {
super();
this.serverInfos = serverInfos;
}
public void run() {
this.serverInfos.openConnection();
}
}

/*
 * Each run passes the connector, quota, settings and lists to the session manager's applyUpdate,
 * and only then reschedules the connector. If applyUpdate throws, no reschedule happens.
 */
package com.lanladex.obfuscated;

/**
 * Handles one batch of pending lists, then schedules the connector again.
 */
class SyncTask3 implements Runnable {

    private final UserQuota quota;
    private final MachineInfoMessage2 settings;
    private final PendingList[] items;
    final MachineConnector connector;
    
    SyncTask3(MachineConnector connector, UserQuota quota, MachineInfoMessage2 settings, PendingList[] items) {
        this.connector = connector;
        this.quota = quota;
        this.settings = settings;
        this.items = items;
    }
    
    
    public void run() {
    	AppContext.getIdentity().getSessionManager().applyUpdate(connector, quota, settings, items);
        
     	// 86400 * 200 = 17,280,000, computed as a long.
     	long interval = 86400 * 200L;
        
     	TaskScheduler.instance.scheduleTask(
     	   interval,
		   this.connector
     	);
    }
}

package com.lanladex.obfuscated;

/**
 * Handles one batch of pending lists, then schedules the account again.
 */
class SyncTask3 implements Runnable {

    private final UserQuota quota;
    private final MachineInfoMessage2 settings;
    private final PendingList[] items;
    final MachineConnector account;
    
    SyncTask3(MachineConnector account, UserQuota quota, MachineInfoMessage2 settings, PendingList[] items) {
        this.account = account;
        this.quota = quota;
        this.settings = settings;
        this.items = items;
    }
    
    
    public void run() {
    	AppContext.getIdentity().getSessionManager().applyUpdate(account, quota, settings, items);
        
     	// 86400 * 200 = 17,280,000, computed as a long.
     	long interval = 86400 * 200L;
        
     	// Reached only when handleBatch returns normally; an exception skips the rescheduling.
     	TaskScheduler.instance.scheduleTask(
     	   interval,
		   this.account
     	);
    }
}

/*
 * Periodic task that asks the client to free cache space, logs any failure and then schedules
 * itself again ten minutes later.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;

import java.io.IOException;

class CacheCleanupTask implements Runnable {
	 final Client owner;

	        CacheCleanupTask(Client client) {
				super();
				owner = client;
			}

	@Override
	public void run() {
        // Both checked failures are only logged so that the reschedule below still runs; an
        // unchecked exception would escape and skip it.
        try {
            owner.ensureFreeSpace();
        }
        catch (CacheFullException ce) {
            Client.log.info(ce.toString());
        }
        catch (IOException e) {
            Client.log.info("Exception cleaning cache", e);
        }
        // runs again in ten minutes
        TaskScheduler.instance.scheduleTask(600000L, this);
	}

}

/*
 * Start listener for a periodic submitter. A connection error schedules a TaskRunner3 retry
 * through TaskScheduler with the arguments 30000 and 1800000, carrying the sender, the message,
 * both signatures and this listener twice. A serialization error is only logged through the
 * submitter's logger and schedules nothing, and start does nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class ReconnectListener implements StartListener {
		ReconnectListener(PeriodicElementSubmitter
        periodicSubmitter, Callback2 handler, Message1500 changed,
        Signature mine1, Signature mine2) {
		    this.outer = periodicSubmitter;
            this.sender = handler;
            this.message = changed;
            this.primaryKey = mine1;
            this.backupKey = mine2;
		}

        public void onStart() {
        }

        public void onConnectionError(ConnectionException e) {
            TaskScheduler.instance.scheduleJittered(30000L, 1800000, new TaskRunner3(this, this.sender, this,
            this.message, this.primaryKey, this.backupKey));
        }

        public void onSerializableError(SerializableException e) {
            PeriodicElementSubmitter.log.error("", e);
        }


        private final Callback2 sender;
        private final  Signature primaryKey;


        private final  Signature backupKey;

        private final  Message1500 message;


        final PeriodicElementSubmitter outer;
    
}

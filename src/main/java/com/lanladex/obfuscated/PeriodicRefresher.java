/*
 * Periodically asks a RequestHandler to refresh a Signature element and forwards each updated
 * Holder to a receiver. The constructor adds the object to a shared list and schedules the first
 * run after 300000 ms. Each delivered update doubles the interval, up to 1200000 ms. accelerate
 * drops it to 30000 ms and schedules a run in 2000 ms. All state is read and changed under the
 * object's lock. dispose clears element, which stops run and makes fetchHolder throw.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeriodicRefresher implements ItemListener2, Runnable {
   private static final Logger log = LoggerFactory.getLogger(PeriodicRefresher.class);
   private long interval;
   private DeadlineTask task;
   private Signature element;
   private RequestHandler handler;
   private ObjectList list;
   private KeyedElement6 receiver;

   public PeriodicRefresher(ObjectList list, RequestHandler f, KeyedElement6 sink, Signature element) {
      this.receiver = sink;
      this.handler = f;
      this.element = element;
      this.interval = 300000L;
      this.list = list;
      this.list.add(this);
      this.task = TaskScheduler.instance.scheduleTask(this.interval, this);
      assert element != null;
   }

   public synchronized void run() {
      if(this.element != null) {
         this.handler.requestUpdate(this, this.element);
         // A follow-up task at the current interval is scheduled only while the current task
         // reports isStarted.
         if(this.task.isStarted()) {
            this.task = TaskScheduler.instance.scheduleTask(this.interval, this);
         }
      }

   }

   /**
    * Acts only above one minute: 300000 becomes 30000 with a run in 2 s. At 60000 or less nothing
    * changes.
    */
   public synchronized void accelerate() {
      if(this.interval > 60000L) {
         this.interval = 30000L;
         this.task = TaskScheduler.instance.scheduleTask(2000L, this);
      }

   }

   @SneakyThrows
   public Holder fetchHolder() {
      ItemUpdater updater = new ItemUpdater();
      Holder result;
      synchronized(this) {
         if(this.element == null) {
            throw new NotLoggedInException();
         }

         this.handler.requestUpdate(updater, this.element);
      }

      result = (Holder)updater.awaitResult();
      this.onEvent(result);
      return result;
   }

   /**
    * Doubling example: 300000 becomes 600000, then 1200000, and stays at that cap afterwards.
    */
   public synchronized void onEvent(Holder owner) {
      // back off after each update, up to twenty minutes
      this.interval *= 2L;
      if(this.interval > 1200000L) {
         this.interval = 1200000L;
      }

      if(this.receiver != null) {
         this.receiver.setHolder(owner);
      }

   }

   /**
    * Connection errors are only logged; the interval is unchanged.
    */
   public synchronized void onConnectionError(ConnectionException e) {
      log.warn("", e);
   }

   /**
    * Serialization errors double the interval in addition to being logged.
    */
   public synchronized void onSerializableError(SerializableException e) {
      this.interval *= 2L;
      log.error("", e);
   }

   /**
    * With element null, run stops sending requests and fetchHolder throws.
    */
   public synchronized void dispose() {
      this.receiver = null;
      this.element = null;
      this.list.remove(this);
   }
}

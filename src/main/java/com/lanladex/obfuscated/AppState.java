/*
 * Holds process-wide application state in one eagerly built singleton: the registered application,
 * a fatal error that ends the running state, shutdown listeners, and tasks held back until start.
 * Building the singleton may install it as the default uncaught-exception handler. An uncaught
 * throwable on any thread then becomes an ApplicationRuntimeException passed to fatalStop.
 * fatalStop keeps only the first error and then calls the listeners added through register, newest
 * first. Tasks given to executeAfterStart are held until setApplication and start have both run
 * while no fatal error exists, and are then handed to TaskScheduler.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FriendlyShutdownRuntimeException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.LoggerFactory;

public class AppState implements java.lang.Thread.UncaughtExceptionHandler {
   /**
    * Built when the class loads, so the constructor's claim on the default uncaught-exception
    * handler happens at that moment too.
    */
   private static final AppState instance = new AppState();
   // Each task gets a thread of its own.
   private static final Executor executor = task -> new Thread(task, "AppState executor").start();
   /**
    * Null while running. Only fatalStop sets it and this class never clears it, so once isRunning
    * turns false it stays false.
    */
   private ApplicationRuntimeException fatalError;
   public static IApplicationInfo applicationInfo;
   private CommonApplication application;
   /**
    * Set by start; runPendingTasks does nothing until it is true.
    */
   private boolean ready;
   /**
    * checkTimeout treats 1000 as the unset marker and puts the field back to 1000 once Clock.now()
    * reaches the stored value.
    */
   private long timeoutMs;
   /**
    * Tasks queued before the flush. runPendingTasks sets this to null, and after that
    * executeAfterStart schedules tasks directly.
    */
   private ArrayList pendingTasks;
   /**
    * ErrorCallback objects, added only while running; fatalStop calls them in reverse order.
    */
   private final ArrayList shutdownListeners;
   /**
    * Set through markFailed and read through getStateFlag; no other code in this class touches it.
    */
   private AtomicBoolean stateFlag;

   private AppState() {
      this.ready = false;
      this.timeoutMs = 1000L;
      this.stateFlag = new AtomicBoolean(false);
      this.pendingTasks = new ArrayList();
      this.shutdownListeners = new ArrayList();
      // The default handler is taken over only when none is set or the current one's simple class
      // name is ThreadKiller; any other installed handler is left in place.
      java.lang.Thread.UncaughtExceptionHandler currentHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler();
      if(currentHandler == null || currentHandler.getClass().getSimpleName().equals("ThreadKiller")) {
         java.lang.Thread.setDefaultUncaughtExceptionHandler(this);
      }

   }

   /**
    * Returns true at once when timeoutMs holds 1000. Otherwise it returns true only when
    * Clock.now() is at or past timeoutMs, and then resets the field to 1000 so later calls skip
    * the clock. For example, timeoutMs 5000 gives false at now 4999 and true at now 5000.
    */
   public boolean checkTimeout() {
      if(this.timeoutMs == 1000L) {
         return true;
      } else if(Clock.now() >= this.timeoutMs) {
         this.timeoutMs = 1000L;
         return true;
      } else {
         return false;
      }
   }

   /**
    * While running, the callback is stored for fatalStop. Once a fatal error exists, the callback
    * is called at once on this thread with that error. The error is read under the lock, but the
    * callback runs after the lock is released.
    */
   public void register(ErrorCallback callback) {
      Object error = null;
      synchronized(this) {
         if(this.isRunning()) {
            this.shutdownListeners.add(callback);
            return;
         }

         error = this.fatalError;
      }

      assert error != null;

      callback.onError((ApplicationRuntimeException)error);
   }

   /**
    * Returns at once when checkTimeout is already true; otherwise waits on this monitor and
    * rechecks after each wakeup. Any throwable, including InterruptedException, is rethrown
    * unchanged through sneakyThrow without being declared.
    */
   public void awaitReady() {
      try {
         if(this.checkTimeout()) {
            return;
         }

         synchronized(this) {
            while(!this.checkTimeout()) {
               this.wait();
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * ThreadDeath is ignored. Any other throwable is printed and passed to fatalStop, wrapped
    * together with its thread unless it already is an ApplicationRuntimeException.
    */
   public void uncaughtException(Thread thread, Throwable error) {
      if(!(error instanceof ThreadDeath)) {
         error.printStackTrace();
         ApplicationRuntimeException applicationError;
         if(error instanceof ApplicationRuntimeException) {
            applicationError = (ApplicationRuntimeException)error;
         } else {
            applicationError = new ApplicationRuntimeException(thread, error);
         }

         this.fatalStop(applicationError);
      }

   }

   public boolean isRunning() {
      return this.fatalError == null;
   }

   /**
    * Throws the fatal error once one is recorded, so long tasks stop between steps.
    */
   public void checkAbort() {
      // Read into a local once, so the null check and the throw see the same value even if another
      // thread records an error in between.
      ApplicationRuntimeException error = this.fatalError;
      if(error != null) {
         throw error;
      }
   }

   /**
    * True while the running application keeps a storage node, the part that stores fragments for
    * other users.
    */
   public boolean isStorageNode() {
      CommonApplication app = this.application;
      return app instanceof DataApplication && ((DataApplication)app).getFrontend().getDispatcher().hasStorageNode();
   }

   public static Executor getExecutor() {
      return executor;
   }

   /**
    * The caller must hold this monitor, which the assert checks when assertions are enabled;
    * throws when an application is already set.
    */
   public void checkNotInitialized() {
      assert Thread.holdsLock(this);

      if(this.application != null) {
         throw new ApplicationRuntimeException(this.application + " is already initialized");
      }
   }

   /**
    * The caller must hold the monitor. Sets the application once and then tries to flush pending
    * tasks, which still needs start to have run.
    */
   public void setApplication(CommonApplication application) {
      assert Thread.holdsLock(this);

      assert this.application == null;

      this.application = application;
      this.runPendingTasks();
   }

   private CommonApplication requireApplication() {
      if(this.application == null) {
         throw new ApplicationRuntimeException("No application registered");
      } else {
         return this.application;
      }
   }

   public static boolean hasApplication() {
      return getInstance().application != null;
   }

   /**
    * Connection reports (ConnectionAnalyzer2) are tracked only while a DataApplication runs whose
    * machine has its id, which the reports carry.
    */
   public static boolean isReportingEnabled() {
      return DataApplication.isInitialized() && DataApplication.getCurrentFrontend().getMachineId() != null;
   }

   public static CommonApplication getApplication() {
      return getInstance().requireApplication();
   }

   public synchronized void start() {
      this.ready = true;
      this.runPendingTasks();
   }

   /**
    * Flushes only when tasks are still queued, no fatal error exists, an application is set and
    * start has run. Each task is scheduled with delay 0 and jitter argument 5000, then the list
    * becomes null, so the flush happens at most once.
    */
   private synchronized void runPendingTasks() {
      if(this.pendingTasks != null && this.isRunning() && hasApplication() && this.ready) {

         for (Runnable pendingTask : (ArrayList<Runnable>) this.pendingTasks) {
            TaskScheduler.instance.scheduleJittered(0L, 5000, pendingTask);
         }

         this.pendingTasks = null;
      }

   }

   /**
    * Before the flush the task is queued; after it the task is scheduled at once with the same
    * arguments. Both methods share this monitor, so a task cannot be added to a list while it is
    * being flushed.
    */
   public synchronized void executeAfterStart(Runnable task) {
      if(this.pendingTasks == null) {
         TaskScheduler.instance.scheduleJittered(0L, 5000, task);
      } else {
         this.pendingTasks.add(task);
      }

   }

   public static void markFailed(boolean value) {
      getInstance().stateFlag.set(value);
   }

   public static boolean getStateFlag() {
      return getInstance().stateFlag.get();
   }

   /**
    * Stops through the same path as a fatal error, using a FriendlyShutdownRuntimeException, so
    * listeners are told and isRunning turns false.
    */
   public static void shutdown() {
      getInstance().fatalStop(new FriendlyShutdownRuntimeException(false));
   }

   /**
    * Throwables that are not application errors are wrapped, so listeners always receive an
    * ApplicationRuntimeException.
    */
   public static void fail(Throwable error) {
      if(error instanceof ApplicationRuntimeException) {
         getInstance().fatalStop((ApplicationRuntimeException)error);
      } else {
         getInstance().fatalStop(new ApplicationRuntimeException(error));
      }

   }

   /**
    * The check and the assignment run under the lock, so among concurrent callers only the first
    * stores its error and the others return. Listeners are called after the lock is released.
    */
   private void fatalStop(ApplicationRuntimeException error) {
      try {
         synchronized(this) {
            if(!this.isRunning()) {
               return;
            }

            assert error != null;

            this.fatalError = error;
         }

         // notify listeners in reverse registration order
         for(int i = this.shutdownListeners.size() - 1; i >= 0; --i) {
            // Each listener is guarded on its own, so one that throws is logged and the rest are
            // still called.
            try {
               ((ErrorCallback)this.shutdownListeners.get(i)).onError(error);
            } catch (Throwable listenerError) {
               LoggerFactory.getLogger(AppState.class).error("Error during shutdown", listenerError);
            }
         }
      } catch (Throwable unexpected) {
         // Anything else that escapes is logged, followed by a two-second pause; an interrupt
         // during the pause is restored on the thread.
         LoggerFactory.getLogger(AppState.class).error("", unexpected);

         try {
            Thread.sleep(2000L);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }

   }

   public static AppState getInstance() {
      return instance;
   }

   public ApplicationRuntimeException getFailure() {
      return this.fatalError;
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast makes the compiler treat thrown as T, so checked exceptions pass
      // without a throws clause. The return type only lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}

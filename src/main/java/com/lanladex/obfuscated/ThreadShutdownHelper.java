package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to help shutting down Threads gracefully.<br/>
 * Will first try to send an interrupt if the Thread seems to be blocked and if there is still Threads active after some seconds, the
 * Tread.stop() method is called directly.
 * 
 */

public class ThreadShutdownHelper {

  private static final Logger LOGGER = LoggerFactory.getLogger(ThreadShutdownHelper.class);

  private int[] stageThresholds;
  private long startTime;
  private String[] excludedThreadNames;

  /**
   * Constructor.
   * 
   * @param excludesThreadNames
   *          optional array of names of Threads that have to be excluded from shutdown.
   */
  public ThreadShutdownHelper(String... excludesThreadNames) {
    // By default, interrupts begin at once, escalate at 3 s, everything is stopped at 6 s, and the
    // listener runs from 7 s.
    this(3000, 6000, 7000, excludesThreadNames);
  }

  /**
   * Constructor with explicit stage thresholds in milliseconds.
   * 
   */
  public ThreadShutdownHelper(int firstThreshold, int secondThreshold, int finalThreshold, String... excludesThreadNames){
    stageThresholds = new int[3];
    stageThresholds[0] = firstThreshold;
    stageThresholds[1] = secondThreshold;
    stageThresholds[2] = finalThreshold;
    startTime = System.currentTimeMillis();
    excludedThreadNames = excludesThreadNames;
  }

  /**
   * starts the shutdown for all Threads in the same ThreadGroup as the calling Thread.
   * 
   * @param listener
   *          run once the final stage is reached or when the calling Thread is interrupted.
   */
  public void shutdown(final Runnable listener) {
    // The loop retries every 100 ms while any non-excluded thread other than the caller is still
    // alive, escalating by elapsed time since construction.
    try {
      LOGGER.info("Shutting down...");
      ThreadGroup tg = Thread.currentThread().getThreadGroup();
      boolean restart = true;
      while (restart) {
        int curStage = currentStage();
        // Once the final stage is reached, the listener is run once and shutdown returns
        // unless the listener ends the process or throws.
        if (curStage == stageThresholds.length) {
          listener.run();
          break;
        }
        Thread[] threads = new Thread[tg.activeCount()];
        int count = tg.enumerate(threads, true);
        restart = false;
        for (int i = 0; i < count; i++) {
          if ((threads[i] != Thread.currentThread()) && !isExcludedThread(threads[i].getName())) {
            stopThread(curStage, threads[i]);
            restart = true;
          }
        }
        if (restart) {
          Thread.sleep(100);
        }
      }
    } catch (InterruptedException e) {
      listener.run();
      Thread.currentThread().interrupt();
    }
  }

  private boolean isExcludedThread(String candidate) {
    // Names are compared ignoring case. Passing a null array throws here.
    for (String element : excludedThreadNames) {
      if (element.equalsIgnoreCase(candidate)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Stage 0 interrupts daemon threads, stage 1 stops daemon threads and interrupts the others, stage 2 stops every thread.
   */
  private void stopThread(int stage, Thread thread) {
    switch (stage) {
    case 0:
      if (thread.isDaemon()) {
        thread.interrupt();
      }
      break;
    case 1:
      if (thread.isDaemon()) {
        thread.stop();
      } else {
        thread.interrupt();
      }
      break;
    case 2:
      LOGGER.warn("Had to kill thread {}", thread);
      thread.stop();
    }
  }

  /**
   * The stage is the number of thresholds already passed, from 0 to 3. For example, 6500 ms
   * elapsed with the defaults gives stage 2.
   */
  private int currentStage() {
    long timePassed = System.currentTimeMillis() - startTime;
    // at which stage are we?
    int curStage = 0;
    while ((curStage < stageThresholds.length) && (timePassed >= stageThresholds[curStage])) {
      curStage++;
    }
    return curStage;
  }
}

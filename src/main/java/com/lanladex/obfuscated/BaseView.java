/*
 * Links a view model to one ControlHolder and pushes change notifications to that holder's
 * control. fireChanged refreshes the control directly when called on a display thread. Otherwise
 * it defers to scheduleRefresh, which queues one timed ViewResetRunnable with a delay of 200 on
 * the control. The volatile closing and refreshScheduled flags let worker threads and the UI
 * thread see each other's updates. closeWindow sets closing and hands a ResetStateTask to
 * runOnControl for asynchronous dispatch.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseView
{
  private static final Logger log = LoggerFactory.getLogger(BaseView.class);
  private ControlHolder listener;
  volatile boolean closing;
  /**
   * Set true when a refresh is queued and never cleared in this class, so further scheduleRefresh
   * calls are ignored until something else resets it.
   */
  volatile boolean refreshScheduled;
  
  public void setListener(ControlHolder listener) {
    // The assertions allow attaching, clearing or re-attaching the same holder, but not swapping
    // one holder for another; replaceListener skips these checks for that case.
    assert ((this.listener == null) || (listener == null) || (this.listener == listener)) : (this.listener + " " + listener);
    
    assert ((listener == null) || (listener.getControl() != null)) : "control on listener must be non-null";
    
    this.listener = listener;
  }
  
  public void replaceListener(ControlHolder listener) {
    this.listener = listener;
  }
  
  public ControlHolder getListener() {
    return listener;
  }
  
  public void clearListener() {
    listener = null;
  }
  
  public void fireChanged() {
    // a worker thread's change (a task's progress) reaches the control on its display's thread
    if (Display.getCurrent() == null) {
      scheduleRefresh();
      return;
    }
    try {
      if ((listener != null) && (!listener.isDisposed())) {
        listener.refreshContent();
      }
    } catch (SWTException e) {
      // Only this SWTException code is logged and swallowed; any other code is rethrown to the
      // caller.
      if (e.code == 24) {
        log.error("", e);
      } else {
        throw e;
      }
    }
  }
  
  public void scheduleRefresh()
  {
    ControlHolder pv = getListener();
    // Drops the request when no listener is attached, the view is closing or a refresh is already
    // pending, so a burst of changes collapses into one timed refresh.
    if ((pv != null) && (!closing) && (!refreshScheduled)) {
      refreshScheduled = true;
      FacadeApplication.timerExecWidget(pv.getControl(), new ViewResetRunnable(this), 200);
    }
  }
  
  protected void runOnControl(ControlHolder pv, Runnable runnable) {
    try {
      if ((pv != null) && (!pv.getControl().isDisposed())) {
        FacadeApplication.asyncExecWidget(pv.getControl(), runnable);
      }
    } catch (SWTException e) {
      // Exceptions with these two codes are swallowed; any other code is rethrown.
      if ((e.code != 45) && (e.code != 24)) {
        throw e;
      }
    }
  }
  
  public void closeWindow() {
    ControlHolder pv = getListener();
    // closing is set only once, so later closeWindow and scheduleRefresh calls do nothing.
    if ((pv != null) && (!closing)) {
      closing = true;
      runOnControl(pv, new ResetStateTask(this));
    }
  }
}

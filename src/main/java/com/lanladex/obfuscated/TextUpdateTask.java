/*
 * Copies the text of a captured SWT selection event into the outer notification bar's model as its
 * hint when run.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;

class TextUpdateTask implements Runnable {
    
	final NotificationBar outer;
	
    private final SelectionEvent event;
    
    TextUpdateTask(NotificationBar outer, SelectionEvent event) {
      super();
      this.outer = outer;
      this.event = event;
    }

    public void run() {
      outer.model.setHint(event.text);
    }
    
  }

/*
 * When the watched widget is disposed, signals the host page's calculator task as finished, unless
 * the calculator already reports itself finished, so closing the page during a calculation still
 * ends the task.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeFinishListener implements DisposeListener
{
    final PropertiesPage host;
    
    DisposeFinishListener(final PropertiesPage host) {
        super();
        this.host = host;
    }
    
    @Override
    public void widgetDisposed(final DisposeEvent disposeEvent) {
        if (!this.host.calculator.isFinished()) {
            this.host.calculator.getTask().notifyFinished();
        }
    }
}

/*
 * Update check task bound to an SWT display. When an updater is supplied, it builds an UpdaterPage
 * for it and opens that page's window asynchronously on the UI thread.
 */
package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import org.eclipse.swt.widgets.Display;

public class DisplayUpdater extends UpdateCheckTask {
    
    Display display;
    
    public DisplayUpdater(Display display, IApplicationInfo applicationInfo) {
        super(applicationInfo);
        this.display = display;
        // display is assigned before initialize() is called, and createUpdateListener dereferences
        // it.
        initialize();
    }
    
    @Override
    protected LogoutCallback createUpdateListener(IUpdater updater) {
    	UpdaterPage model = new UpdaterPage(updater);
        // asyncExec queues the window opening on the display thread and returns at once, so the
        // page is handed back as the listener before its window may exist.
        display.asyncExec(new OpenWindowTask(this, model));
    	return model;
    }
    

}

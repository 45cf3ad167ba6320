/*
 * Dispose listener that disposes its CountedImage once the watched widget is disposed, tying the
 * image's release to that widget; the NotificationBar is only stored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class WidgetDisposer
        implements DisposeListener
{

    final NotificationBar tabs;
    private final CountedImage resource;

    WidgetDisposer(NotificationBar notificationbar, CountedImage image)
    {
        tabs = notificationbar;
        resource = image;
    }

    public void widgetDisposed(DisposeEvent disposeevent)
    {
        resource.dispose();
    }
}

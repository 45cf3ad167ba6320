/*
 * Dispose listener that disposes the given Theme when the watched widget is disposed, tying the
 * theme's lifetime to that widget; it also holds the InfoPopupOpener it was built with.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class WidgetDisposeListener3
    implements DisposeListener
{

    final InfoPopupOpener opener;
    private final Theme disposable;

    public void widgetDisposed(DisposeEvent e)
    {
        disposable.dispose();
    }

    WidgetDisposeListener3(InfoPopupOpener infopopupopener, Theme resource)
    {
        opener = infopopupopener;
        disposable = resource;
    }
}

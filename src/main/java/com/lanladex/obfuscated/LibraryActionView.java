/*
 * Registers itself with the navigator when constructed. On onItemChanged it schedules refreshTask
 * after 50 ms. Data events, element events and setEnabled are ignored.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

public class LibraryActionView extends BaseView implements ElementEventListener {

    private ActionFactory2 actionLibrary;

    public LibraryActionView(ActionFactory2 factory, Navigator2 navigator) {
        this.actionLibrary = factory;
        navigator.addListener(this);
    }

    public void refresh() {
        ControlHolder view = getListener();
        view.refreshContent();
    }

    public void onDataEvent(ContextItem library, EEventType event_type, Object details) {
    }

    public void onElementEvent(AbstractItem element, EEventType event_type, Object details) {
    }

    public void setEnabled(boolean enabled) {
    }

    private Runnable refreshTask = new CloseTask2(this);

    public void onItemChanged(Selection old, Selection new1) {
        ControlHolder view = getListener();
        // Nothing is scheduled without a listener or once its control is disposed. timerExec runs
        // refreshTask on that display's UI thread.
        if (view != null && !view.getControl().isDisposed()) {
            view.getControl().getDisplay().timerExec(50, refreshTask);
        }
    }

}

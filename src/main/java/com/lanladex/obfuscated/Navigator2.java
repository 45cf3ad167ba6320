/*
 * Keeps the current selection of a navigation view as a Selection value, which is replaced on each
 * change, and tells registered listeners what changed. Each change goes through applyState on the
 * UI thread. It compares the old and new selection, moves its weak listener registration to the
 * new base element, and calls deselect and select. It then notifies listeners outside the lock,
 * either of an item change or only of an active-flag change. Events from the base element reach
 * listeners as data events; events from any other holder arrive as element events.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.swt.widgets.Display;

/**
 * Tracks the selection of a view and notifies its listeners of selection changes
 * and of events on the selected folder or other elements.
 */
public class Navigator2 implements ActionContext, MetaEventListener {
    // the current selection
    private Selection state;
    /**
     * Guards adding and removing listeners only; applyState and onEvent read the listeners array
     * without taking this lock.
     */
    private Object listenersLock = new Object();
    private ElementEventListener[] listeners = new ElementEventListener[0];
    private final MainWindow host;

    /**
     * Registers weakly with the root's base element, if there is one, so that its events reach
     * onEvent.
     */
    public Navigator2(ContainerToolbarItems root, MainWindow app) {
        this.host = app;
        state = new Selection(root, true);
        ContextItem node = state.getBaseElement();
        if (node != null) {
            node.getListeners().addWeak(this);
        }
    }

    void setItems(ViewFileItem[] items) {
        assert items != null;
        applyState(new Selection(state, items));
    }

    /**
     * Ignored unless the given base is the current base.
     */
    void selectItem(ContainerToolbarItems base, ViewFileItem item) {
        if (state.getBase() == base) {
            applyState(new Selection(base, state.isActive(), item));
        }
    }

    void setRoot(ContainerToolbarItems root) {
        applyState(new Selection(root, state.isActive()));
    }

    void setSelectedItems(ViewFileItem[] items) {
        applyState(new Selection(state.getBase(), state.isActive(), items));
    }

    public Selection getSelection() {
        return state;
    }

    private void applyState(Selection selection) {
        // Must run on the UI thread, since listeners are called from here.
        assert Display.getCurrent() != null;

        ElementEventListener[] itemListeners = null;
        ElementEventListener[] activeListeners = null;
        Object param = null;

        Selection prev;
        synchronized (this) {
            prev = state;
            // For a selection that differs, every listener gets onItemChanged; if only the active
            // flag differs, every listener gets setEnabled; otherwise nothing is fired.
            if (!state.isSameSelection(selection)) {
                ContextItem node = prev.getBaseElement();
                ContextItem newNode = selection.getBaseElement();
                // Moves the weak registration only when the base element itself changes, so
                // onEvent keeps following the selected base.
                if (node != newNode) {
                    if (node != null)
                        node.getListeners().removeWeak(this);
                    if (newNode != null)
                        newNode.getListeners().addWeak(this);
                }

                prev.deselect(this);
                selection.select(this);
                itemListeners = listeners;
            } else if (prev.isActive() != selection.isActive())
                activeListeners = listeners;

            // The state is replaced even when nothing differs, so the newest Selection object is
            // always kept.
            state = selection;
        }

        // Listeners are called after the lock is released, and an item change returns early, so
        // the two kinds of notice never fire for the same change.
        if (itemListeners != null) {
            for (ElementEventListener l : itemListeners) {
                l.onItemChanged(prev, selection);
            }
            return;
        }

        if (activeListeners != null) {
            for (ElementEventListener l : activeListeners) {
                l.setEnabled(selection.isActive());
            }
            return;
        }
    }

    /**
     * Refreshes the current selection: selects again the items of expanded children
     * that match the selected items, or clears the selection if base is unrelated.
     * 
     * @param base the navigation base node the items were rendered for
     * @param children the rendered items
     */
    void syncSelection(ContainerToolbarItems base, TreeNode2[] children) {
        // Matches selected items by computed key. For example, an old selected item whose key
        // equals that of an item in an expanded child is reselected. Items found only under
        // collapsed children drop out of the selection, and the set stores each matched item once.
        if (base.equals(state.getBase())
                || base.getSelectedContainer().isSameContext(state.getBase().getSelectedContainer())) {
            HashSet selected = new HashSet();

            for (ViewFileItem old : state.getItems()) {
                for (TreeNode2 node : children) {
                    if (node.isExpanded()) {
                        for (ViewFileItem item : (ArrayList<ViewFileItem>) node.getChildren()) {
                            if (item.getSelectedItem().computeKey().equals(old.getSelectedItem().computeKey())) {
                                selected.add(item);
                                item.setSelected(true);
                            }
                        }
                    }
                }
            }
            applyState(new Selection(base, state.isActive(), (ViewFileItem[]) selected.toArray(new ViewFileItem[selected.size()])));
        } else
            applyState(new Selection(base, state.isActive(), Selection.EMPTY_ITEMS));
    }

    public ContainerToolbarItems getRoot() {
        return this.state.getBase();
    }

    /**
     * Adds a listener. It stays registered until removeListener is called.
     */
    public void addListener(ElementEventListener listener) {
        synchronized (listenersLock) {
            listeners = ArrayUtils.append(listeners, listener,
                new ElementEventListener[listeners.length + 1]);
        }
    }

    public void removeListener(ElementEventListener listener) {
        synchronized (listenersLock) {
            // The length check stops the new array from being sized at -1 when no listeners are
            // registered.
            if (listeners.length > 0)
                listeners = ArrayUtils.remove(listeners, listener,
                    new ElementEventListener[listeners.length - 1]);
        }
    }

    public void onEvent(ElementHolder holder, EEventType type, Object param) {
        ContextItem root = getSelection().getBaseElement();

        // Only the holder that is the selection's base element gets onDataEvent; any other holder
        // is cast to AbstractItem.
        if (root != null && root == holder) {
            for (ElementEventListener l : listeners) {
                l.onDataEvent((ContextItem) holder, type, param);
            }
            return;
        }

        for (ElementEventListener l : listeners) {
            l.onElementEvent((AbstractItem) holder, type, param);
        }
    }

    public void setActive(boolean active) {
        // Does nothing when the flag is unchanged; otherwise listeners only get setEnabled,
        // because the selection stays the same.
        if (active != state.isActive()) {
            applyState(new Selection(state, active));
        }
    }

    public EPerspective getPerspective() {
        return host.getContext().getPerspective();
    }

}

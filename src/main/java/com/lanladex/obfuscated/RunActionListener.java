/*
 * Forwards every selection of its widget to refreshMedia on the item editor page given at
 * construction, without reading the event's fields.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes the editor page's media whenever the control is selected.
 */
class RunActionListener
        extends SelectionAdapter
{

    RunActionListener(ProfilePreferencesPane profilepreferencespane, ItemEditorPage itemeditorpage)
    {
        super();
        owner = profilepreferencespane;
        action = itemeditorpage;
    }

    public void widgetSelected(SelectionEvent selectionevent)
    {
        // Runs once per selection event; nothing here debounces repeated selections.
        action.refreshMedia();
    }

    final ProfilePreferencesPane owner;
    private final ItemEditorPage action;
}

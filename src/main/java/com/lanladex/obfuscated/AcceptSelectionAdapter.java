/*
 * Forwards each selection event into accept on the GroupInvitationNode passed at construction; the
 * DetailsView is only held in a field.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AcceptSelectionAdapter extends SelectionAdapter {
    final DetailsView panel;
    private final GroupInvitationNode action;

    AcceptSelectionAdapter(DetailsView pane, GroupInvitationNode acceptWidget) {
        panel = pane;
        action = acceptWidget;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        action.accept();
    }
}

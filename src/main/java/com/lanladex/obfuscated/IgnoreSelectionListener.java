/*
 * SWT selection adapter that calls ignore() on the GroupInvitationNode passed in each time its
 * widget is selected, without looking at the event.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IgnoreSelectionListener extends SelectionAdapter {

    final DetailsView owner;

    private final GroupInvitationNode ignorer;

    IgnoreSelectionListener(final DetailsView owner, final GroupInvitationNode ignorer) {
        this.owner = owner;
        this.ignorer = ignorer;
    }

    @Override
    public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent e) {
        this.ignorer.ignore();
    }
}

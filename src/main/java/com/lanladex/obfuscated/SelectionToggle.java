/*
 * Enables the secret-link text, its change link and the two join-mode buttons only while the
 * owner's secret-link button is selected, and disables all four when it is cleared.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionToggle extends SelectionAdapter {
    @Override
    public void widgetSelected(SelectionEvent event) {
        if (this.owner.enableSecretlinkButton.getSelection()) {
            setControlsEnabled(true);
        } else {
            setControlsEnabled(false);
		}
	}
	private void setControlsEnabled(boolean enabled) {
        this.owner.privateSecretlinkText.setEnabled(enabled);
		this.owner.changeSecretlinkLink.setEnabled(enabled);
        this.owner.anyoneCanJoinButton.setEnabled(enabled);
        this.owner.confirmationRequiredButton.setEnabled(enabled);
    }
	SelectionToggle(GroupVisibilityDialog owner) {
		this.owner = owner;
	}
	final GroupVisibilityDialog owner;
}
